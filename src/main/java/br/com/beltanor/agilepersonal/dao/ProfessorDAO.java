/*
 * Inserts professor rows and reads them back as Professor objects with codigo, nome, email, senha
 * and celular. Both readers build each Professor the same way, parsing _id and codigo from text.
 * Both return null rather than an empty result when nothing is found.
 */
package br.com.beltanor.agilepersonal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.beltanor.agilepersonal.beans.Professor;
import br.com.beltanor.agilepersonal.database.DbGateway;

import java.util.ArrayList;
import java.util.List;

public class ProfessorDAO {

	private DbGateway database;
	private Context contexto;
	private final String TABLE_PROFESSOR = "professor";

	public ProfessorDAO(Context context) {
		contexto = context;
		database = DbGateway.getInstance(contexto);
	}

	/**
	 * Returns the new row id, -1 if SQLite rejects the insert, or 0 when professor is null.
	 */
	public long salvar(Professor professor) {

		long get_id = 0;
		if (professor != null) {

			ContentValues values = new ContentValues();
			values.put("codigo", professor.getCodigoUsuario());
			values.put("nome", professor.getNome());
			values.put("email", professor.getEmail());
			values.put("senha", professor.getSenha());
			values.put("celular", professor.getCelular());
			
			SQLiteDatabase db = database.openDbWrite();
			get_id = db.insert(TABLE_PROFESSOR, null, values);

			if (get_id > 0) {
				return get_id;
			}
		}
		return get_id;
	}
	/**
	 * Returns the professor with the given _id, or null when id is null, not positive, or
	 * unmatched; only the first matching row is read.
	 */
	public Professor buscarPorID(Long id) {

		if ((id != null) && (id > 0)) {
			SQLiteDatabase db = database.openDbRead();
			Cursor cursor = db.rawQuery("select * from professor where _id = ?", new String []{id + ""});

			if (cursor != null && cursor.moveToFirst()) {
				Professor professor = new Professor();

				String _id, codigo;
				// A NULL or non-numeric _id or codigo makes the parse calls throw
				// NumberFormatException.
				_id = cursor.getString(cursor.getColumnIndex("_id"));
				codigo = cursor.getString(cursor.getColumnIndex("codigo"));

				professor.setId(Integer.parseInt(_id));
				professor.setCodigoUsuario(Long.parseLong(codigo));
				professor.setNome(cursor.getString(cursor.getColumnIndex("nome")));
				professor.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				professor.setSenha(cursor.getString(cursor.getColumnIndex("senha")));
				professor.setCelular(cursor.getString(cursor.getColumnIndex("celular")));

				cursor.close();
				return professor;
           }
           cursor.close();

        }
        return null;

    }
	/**
	 * Loads all professor rows into a new list, returning null instead of an empty list when the
	 * table has none.
	 */
	public List<Professor> buscarProfessores() {

		SQLiteDatabase db = database.openDbRead();
		Cursor cursor = db.rawQuery("select * from professor", null);

		if (cursor != null) {

			String _id, codigo;
			List<Professor> list = new ArrayList<Professor>();

			if (cursor.moveToFirst()) {

				do {

					Professor professor = new Professor();

					_id = cursor.getString(cursor.getColumnIndex("_id"));
					codigo = cursor.getString(cursor.getColumnIndex("codigo"));

					professor.setId(Integer.parseInt(_id));
					professor.setCodigoUsuario(Long.parseLong(codigo));
					professor.setNome(cursor.getString(cursor.getColumnIndex("nome")));
					professor.setEmail(cursor.getString(cursor.getColumnIndex("email")));
					professor.setSenha(cursor.getString(cursor.getColumnIndex("senha")));
					professor.setCelular(cursor.getString(cursor.getColumnIndex("celular")));

					list.add(professor);

				} while (cursor.moveToNext());
			}

			// Closing the cursor before the empty check releases it on both return paths.
			cursor.close();
			if (!list.isEmpty()) {
				return list;
			}
		}
		return null;
	}

}
