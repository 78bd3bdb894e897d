package br.com.beltanor.agilepersonal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.beltanor.agilepersonal.beans.Exercicio;
import br.com.beltanor.agilepersonal.beans.ExercicioTreino;
import br.com.beltanor.agilepersonal.beans.Treino;
import br.com.beltanor.agilepersonal.database.DbGateway;

import java.util.ArrayList;
import java.util.List;

public class ExercicioTreinoDAO {

	private Context contexto;
	/**
	 * Helper DAOs built from the same context in the constructor; daoTreino serves the treino_id
	 * lookups.
	 */
	private TreinoDAO daoTreino;
	private ExercicioDAO daoExercicio;
	private DbGateway database;
	private static final String EXERCICIO_TREINO = "exercicio_treino";

	public ExercicioTreinoDAO(Context c) {
		database = DbGateway.getInstance(c);
		contexto = c;
		daoTreino = new TreinoDAO(c);
		daoExercicio = new ExercicioDAO(c);
	}

	/**
	 * Rewrites all nine columns of the row whose _id matches exercicioTreino.getId(), so
	 * getTreino() and getExercicio() must both be non-null to supply their ids. Returns the number
	 * of rows updated, or 0 when none matched or the argument is null.
	 */
	public long atualizar(ExercicioTreino exercicioTreino) {
		
		long get_id = 0;
		if (exercicioTreino != null) {

			ContentValues values = new ContentValues();
			values.put("codigo", exercicioTreino.getCodigoExercicioTreino());
			values.put("treino_id", exercicioTreino.getTreino().getId());
			values.put("exercicio_id", exercicioTreino.getExercicio().getId());
			values.put("observacao", exercicioTreino.getObservacao());
			values.put("serie", exercicioTreino.getSerie());
			values.put("repeticao", exercicioTreino.getRepeticao());
			values.put("carga", exercicioTreino.getCarga());
			values.put("descanso", exercicioTreino.getDescanso());
			values.put("flag_finalizado", exercicioTreino.getFlagFinalizado());
			
			SQLiteDatabase db = database.openDbWrite();
			get_id = db.update(EXERCICIO_TREINO, values, "_id = " + exercicioTreino.getId(), null);

			if (get_id > 0) {
				return get_id;
			}
		}
		return 0;
	}
	
	/**
	 * Inserts a new row from the same nine columns as atualizar and returns the row id, -1 when
	 * the insert fails, or 0 for null input.
	 */
	public long salvar(ExercicioTreino exercicioTreino) {
		
		long get_id = 0;
		if (exercicioTreino != null) {

			ContentValues values = new ContentValues();
			values.put("codigo", exercicioTreino.getCodigoExercicioTreino());
			values.put("treino_id", exercicioTreino.getTreino().getId());
			values.put("exercicio_id", exercicioTreino.getExercicio().getId());
			values.put("observacao", exercicioTreino.getObservacao());
			values.put("serie", exercicioTreino.getSerie());
			values.put("repeticao", exercicioTreino.getRepeticao());
			values.put("carga", exercicioTreino.getCarga());
			values.put("descanso", exercicioTreino.getDescanso());
			values.put("flag_finalizado", exercicioTreino.getFlagFinalizado());
			
			SQLiteDatabase db = database.openDbWrite();
			get_id = db.insert(EXERCICIO_TREINO, null, values);

			if (get_id > 0) {
				return get_id;
			}
		}
		return get_id;
	}
	
	/**
	 * Returns every row for the given treino_id, possibly as an empty list; unlike the other list
	 * readers here, it does not turn an empty result into null. Each row calls
	 * TreinoDAO.buscarPorID and ExercicioDAO.buscarPorID once, so the work grows with the number
	 * of rows.
	 */
	public List<ExercicioTreino> todos(long id_treino) {
		
		SQLiteDatabase db = database.openDbRead();
		Cursor cursor = db.rawQuery("SELECT * from exercicio_treino WHERE treino_id = ?",
				new String[] { id_treino + "" });

		if (cursor != null) {

			List<ExercicioTreino> list = new ArrayList<ExercicioTreino>();
			if (cursor.moveToFirst()) {
				do {

					ExercicioTreino exercicioTreino = new ExercicioTreino();
					exercicioTreino.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					exercicioTreino.setCodigoExercicioTreino(cursor.getLong(cursor.getColumnIndex("codigo")));
					exercicioTreino.setDescanso(cursor.getString(cursor.getColumnIndex("descanso")));
					exercicioTreino.setCarga(cursor.getString(cursor.getColumnIndex("carga")));
					exercicioTreino.setRepeticao(cursor.getString(cursor.getColumnIndex("repeticao")));
					exercicioTreino.setSerie(cursor.getString(cursor.getColumnIndex("serie")));
					exercicioTreino.setObservacao(cursor.getString(cursor.getColumnIndex("observacao")));
					exercicioTreino.setFlagFinalizado(cursor.getInt(cursor.getColumnIndex("flag_finalizado")));

					long id_treinos = cursor.getInt(cursor.getColumnIndex("treino_id"));
					if (id_treinos > 0) {
						Treino treino = daoTreino.buscarPorID(id_treinos);
						if (treino != null) {

							exercicioTreino.setTreino(treino);
						}
					}

					int id_exercicio = cursor.getInt(cursor.getColumnIndex("exercicio_id"));
					if (id_exercicio > 0) {
						ExercicioDAO daoExercicio = new ExercicioDAO(contexto);
						Exercicio exercicio = daoExercicio.buscarPorID(id_exercicio);
						// The exercise is attached only when its category was found too; an
						// exercise whose category cannot be resolved is not attached to this row.
						if (exercicio != null) {

							if (exercicio.getCategoriaMuscular() != null) {
								
								exercicioTreino.setExercicio(exercicio);
							}
						}
					}
					list.add(exercicioTreino);
				} while (cursor.moveToNext());
			}
			cursor.close();
			return list;
		}
		return null;
	}

	/**
	 * Returns the row with the given _id with its Treino resolved but no Exercicio attached, or
	 * null when id is not positive or unmatched. A null id throws NullPointerException when it is
	 * unboxed.
	 */
	public ExercicioTreino buscarPorID(Integer id) {

		ExercicioTreino exercicioTreino = null;
		if (id > 0) {
			SQLiteDatabase db = database.openDbRead();
			Cursor cursor = db.rawQuery("select * from exercicio_treino where _id = ?", new String[] { id + "" });

			if (cursor != null && cursor.moveToFirst()) {

				exercicioTreino = new ExercicioTreino();
				exercicioTreino.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				exercicioTreino.setCodigoExercicioTreino(cursor.getLong(cursor.getColumnIndex("codigo")));
				exercicioTreino.setCarga(cursor.getString(cursor.getColumnIndex("carga")));
				exercicioTreino.setDescanso(cursor.getString(cursor.getColumnIndex("descanso")));
				exercicioTreino.setObservacao(cursor.getString(cursor.getColumnIndex("observacao")));
				exercicioTreino.setRepeticao(cursor.getString(cursor.getColumnIndex("repeticao")));
				exercicioTreino.setSerie(cursor.getString(cursor.getColumnIndex("serie")));
				exercicioTreino.setFlagFinalizado(cursor.getInt(cursor.getColumnIndex("flag_finalizado")));

				long id_treino = cursor.getInt(cursor.getColumnIndex("treino_id"));
				if (id_treino > 0) {
					Treino treino = daoTreino.buscarPorID(id_treino);
					if (treino != null) {
						exercicioTreino.setTreino(treino);
					}
				}
			}
			cursor.close();
		}
		return exercicioTreino;
	}

	/**
	 * Lists every exercicio_treino row with only _id, codigo and carga filled in, and returns null
	 * when the table is empty. Parsing _id and codigo from text throws NumberFormatException on
	 * NULL or non-numeric values.
	 */
	public List<ExercicioTreino> buscarExerciciosTreino() {

		SQLiteDatabase db = database.openDbRead();
		Cursor cursor = db.rawQuery("select * from exercicio_treino", null);

		if (cursor != null) {

			String _id, codigo;
			List<ExercicioTreino> list = new ArrayList<ExercicioTreino>();

			if (cursor.moveToFirst()) {

				do {
					ExercicioTreino exercicioTreino = new ExercicioTreino();
					_id = cursor.getString(cursor.getColumnIndex("_id"));
					codigo = cursor.getString(cursor.getColumnIndex("codigo"));

					exercicioTreino.setId(Integer.parseInt(_id));
					exercicioTreino.setCodigoExercicioTreino(Long.parseLong(codigo));
					exercicioTreino.setCarga(cursor.getString(cursor.getColumnIndex("carga")));

					list.add(exercicioTreino);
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
