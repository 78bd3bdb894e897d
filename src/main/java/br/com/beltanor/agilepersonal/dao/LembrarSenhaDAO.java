/*
 * Inserts and lists rows of the lembrar_senha table, which holds only an _id and an integer
 * flag_lembrar. Each call to salvar adds a new row, and nothing here updates or deletes one.
 */
package br.com.beltanor.agilepersonal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.beltanor.agilepersonal.beans.LembrarSenha;
import br.com.beltanor.agilepersonal.database.DbGateway;

import java.util.ArrayList;
import java.util.List;

public class LembrarSenhaDAO {

	private DbGateway dbGateway;
	private Context contexto;
	private static final String LEMBRAR_SENHA = "lembrar_senha";

	public LembrarSenhaDAO(Context c) {
		dbGateway = DbGateway.getInstance(c);
		contexto = c;
	}

	/**
	 * Returns the new row id, -1 if the insert fails, or 0 for a null argument.
	 */
	public long salvar(LembrarSenha lembrarSenha) {
		long get_id = 0;
		if (lembrarSenha != null) {

			SQLiteDatabase db = dbGateway.openDbWrite();
			ContentValues values = new ContentValues();
			values.put("flag_lembrar", lembrarSenha.getFlagLembrar());

			get_id = db.insert(LEMBRAR_SENHA, null, values);

			if (get_id > 0) {
				return get_id;
			}
		}
		return get_id;
	}

	/**
	 * Returns every stored flag row, or null when the table is empty; when several rows exist,
	 * choosing which one to use is left to the caller.
	 */
	public List<LembrarSenha> buscarLembrarSenha() {

		SQLiteDatabase db = dbGateway.openDbRead();
		Cursor cursor = db.rawQuery("select * from lembrar_senha", null);

		if (cursor != null) {

			List<LembrarSenha> list = new ArrayList<LembrarSenha>();
			if (cursor.moveToFirst()) {

				do {

					LembrarSenha lembrarSenha = new LembrarSenha();
					lembrarSenha.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))));
					lembrarSenha.setFlagLembrar(cursor.getInt(cursor.getColumnIndex("flag_lembrar")));
					list.add(lembrarSenha);

				} while (cursor.moveToNext());
			}
			cursor.close();
			if (!list.isEmpty()) {
				return list;
			}
		}
		return null;
	}

}
