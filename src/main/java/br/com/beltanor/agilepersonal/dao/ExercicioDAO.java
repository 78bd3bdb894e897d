package br.com.beltanor.agilepersonal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.beltanor.agilepersonal.beans.CategoriaMuscular;
import br.com.beltanor.agilepersonal.beans.Exercicio;
import br.com.beltanor.agilepersonal.database.DbGateway;

import java.util.ArrayList;
import java.util.List;

public class ExercicioDAO {

	private static final String EXERCICIO = "exercicio";
	private DbGateway dbGateway;
	private Context contexto;

	public ExercicioDAO(Context context) {
		dbGateway = DbGateway.getInstance(context);
		contexto = context;
	}

	/**
	 * The exercise's CategoriaMuscular must be set, since its id fills categoria_muscular_id.
	 * Returns the new row id, -1 if the insert fails, or 0 for null input.
	 */
	public long salvar(Exercicio exercicio) {

		long get_id = 0;
		if (exercicio != null) {

			ContentValues values = new ContentValues();
			values.put("codigo", exercicio.getCodigoExercicio());
			values.put("categoria_muscular_id", exercicio.getCategoriaMuscular().getId());
			values.put("descricao", exercicio.getDescricao());
			
			SQLiteDatabase db = dbGateway.openDbWrite();
			get_id = db.insert(EXERCICIO, null, values);

			if (get_id > 0) {
				return get_id;
			}
		}
		return get_id;
	}

	/**
	 * Clears categoria_muscular first and only then exercicio, so exercicio rows are removed only
	 * when at least one category row was deleted. Returns 1 when both deletes removed rows and 0
	 * otherwise. The empty where clause makes each delete remove every row of its table.
	 */
	public int deletar() {

		boolean res = false;
		SQLiteDatabase db = dbGateway.openDbWrite();
		if (db.delete("categoria_muscular", "", null) > 0) {

			res = db.delete(EXERCICIO, "", null) > 0;
			return (res ? 1 : 0);

		} else {
			return 0;
		}

	}

	/**
	 * Maps every exercicio row into a list without its category; returns null when the table is
	 * empty.
	 */
	public List<Exercicio> todos() {

		SQLiteDatabase db = dbGateway.openDbRead();
		Cursor cursor = db.rawQuery("select * from exercicio", null);

		if (cursor != null) {

			List<Exercicio> list = new ArrayList<Exercicio>();
			if (cursor.moveToFirst()) {

				do {

					Exercicio exercicio = new Exercicio();
					exercicio.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					exercicio.setCodigoExercicio(cursor.getLong(cursor.getColumnIndex("codigo")));
					exercicio.setDescricao(cursor.getString(cursor.getColumnIndex("descricao")));

					list.add(exercicio);

				} while (cursor.moveToNext());
			}

			cursor.close();
			if (!list.isEmpty()) {
				return list;
			}
		}
		return null;
	}

	public Exercicio buscarPorID(long id) {

		if (id > 0) {

			SQLiteDatabase db = dbGateway.openDbRead();
			Cursor cursor = db.rawQuery("select * from exercicio where _id = ?", new String[] { id + "" });

			if (cursor != null && cursor.moveToFirst()) {

				Exercicio exercicio = new Exercicio();
				exercicio.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				exercicio.setCodigoExercicio(cursor.getLong(cursor.getColumnIndex("codigo")));
				exercicio.setDescricao(cursor.getString(cursor.getColumnIndex("descricao")));
				// A category id of 0 or below, or one with no matching row, leaves the category
				// unset.
				int categoriaMuscularId = cursor.getInt(cursor.getColumnIndex("categoria_muscular_id"));

				if (categoriaMuscularId > 0) {
					CategoriaMuscularDAO daoCategoria = new CategoriaMuscularDAO(contexto);
					CategoriaMuscular categoriaMuscular = daoCategoria.buscarPorID(categoriaMuscularId);
					if (categoriaMuscular != null) {

						exercicio.setCategoriaMuscular(categoriaMuscular);
					}
				}
				cursor.close();
				return exercicio;
			}
			cursor.close();
		}
		return null;
	}

	/**
	 * Matches on the codigo column and maps the first row without its category. A null codigo
	 * throws NullPointerException when it is unboxed for the > 0 check.
	 */
	public Exercicio buscarPorCodigo(Integer codigo) {

		if (codigo > 0) {

			Cursor cursor = dbGateway.openDbRead().rawQuery("select * from exercicio where codigo= ?",
					new String[] { codigo + "" });

			if (cursor != null && cursor.moveToFirst()) {

				Exercicio exercicio = new Exercicio();
				exercicio.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				exercicio.setCodigoExercicio(cursor.getLong(cursor.getColumnIndex("codigo")));
				exercicio.setDescricao(cursor.getString(cursor.getColumnIndex("descricao")));
				
				cursor.close();
				return exercicio;
			}
			cursor.close();
		}
		return null;
	}
}
