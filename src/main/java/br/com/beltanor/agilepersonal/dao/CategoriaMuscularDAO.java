/*
 * Stores and looks up rows of the categoria_muscular table, each holding an _id, a codigo and a
 * descricao. salvar inserts one row. buscarPorID and buscarPorCodigo differ only in the column
 * they filter on: both build the same CategoriaMuscular from the first matching row and return
 * null otherwise.
 */
package br.com.beltanor.agilepersonal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.beltanor.agilepersonal.beans.CategoriaMuscular;
import br.com.beltanor.agilepersonal.database.DbGateway;

public class CategoriaMuscularDAO {

	private DbGateway dbGateway;
	private Context contexto;
	private static final String CATEGORIA_MUSCULAR = "categoria_muscular";

	public CategoriaMuscularDAO(Context c) {
		dbGateway = DbGateway.getInstance(c);
		contexto = c;
	}

	/**
	 * Returns the new row id, -1 if SQLite rejects the insert, or 0 for a null argument.
	 */
	public long salvar(CategoriaMuscular categoriaMuscular) {
		
		long get_id = 0;
		if (categoriaMuscular != null) {

			SQLiteDatabase db = dbGateway.openDbWrite();
			ContentValues values = new ContentValues();
			
			values.put("codigo", categoriaMuscular.getCodigoCategoriaMuscular());
			values.put("descricao", categoriaMuscular.getDescricao());

			get_id = db.insert(CATEGORIA_MUSCULAR, null, values);

			if (get_id > 0) {
				return get_id;
			}
		}
		return get_id;
	}

	/**
	 * Non-positive ids skip the query and return null; the long is bound as text, so 12 becomes
	 * "12".
	 */
	public CategoriaMuscular buscarPorID(long id) {

		if (id > 0) {

			SQLiteDatabase db = dbGateway.openDbRead();
			Cursor cursor = db.rawQuery("select * from categoria_muscular where _id = ?", new String[] { id + "" });

			if (cursor != null && cursor.moveToFirst()) {

				CategoriaMuscular categoriaMuscular = new CategoriaMuscular();
				categoriaMuscular.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				categoriaMuscular.setCodigoCategoriaMuscular(cursor.getLong(cursor.getColumnIndex("codigo")));
				categoriaMuscular.setDescricao(cursor.getString(cursor.getColumnIndex("descricao")));

				cursor.close();
				return categoriaMuscular;

			}
			cursor.close();
		}
		return null;
	}

	/**
	 * Looks up by the codigo column rather than the row id. A codigo of 0 or below returns null
	 * without a query, and when codigo is not unique only the first row returned is mapped.
	 */
	public CategoriaMuscular buscarPorCodigo(long codigo) {

		if (codigo > 0) {

			SQLiteDatabase db = dbGateway.openDbRead();
			Cursor cursor = db.rawQuery("select * from categoria_muscular where codigo = ?",
					new String[] { codigo + "" });

			if (cursor != null && cursor.moveToFirst()) {

				CategoriaMuscular categoriaMuscular = new CategoriaMuscular();
				categoriaMuscular.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				categoriaMuscular.setCodigoCategoriaMuscular(cursor.getLong(cursor.getColumnIndex("codigo")));
				categoriaMuscular.setDescricao(cursor.getString(cursor.getColumnIndex("descricao")));

				cursor.close();
				return categoriaMuscular;

			}
			cursor.close();
		}
		return null;
	}

}
