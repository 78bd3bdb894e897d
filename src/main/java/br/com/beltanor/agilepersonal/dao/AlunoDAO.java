/*
 * Maps rows of the aluno table to and from Aluno objects through the SQLiteDatabase handles that
 * DbGateway opens. salvar inserts a full row, and atualizar rewrites only senha_app for an
 * existing _id. The three readers rebuild each Aluno column by column in the same way. Lookups
 * return null rather than throwing when nothing matches, so callers must check for null, and every
 * reader expects _id and codigo to hold numeric text.
 */
package br.com.beltanor.agilepersonal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.beltanor.agilepersonal.beans.Aluno;
import br.com.beltanor.agilepersonal.database.DbGateway;

import java.util.ArrayList;
import java.util.List;

public class AlunoDAO {

    private DbGateway database;
    private Context contexto;
    /**
     * Table name used by the insert and update calls; the raw SQL strings below spell the name out
     * themselves, so changing it here alone does not change them.
     */
    private final String TABLE_ALUNO = "aluno";

    public AlunoDAO(Context context) {
        contexto = context;
        database = DbGateway.getInstance(contexto);
    }

    /**
     * Inserts a new aluno row and returns its row id, -1 when SQLite rejects the insert, or 0 when
     * aluno is null. The professor must be set, since its id fills professor_id, and both senha
     * and senha_app are filled from getSenha.
     */
    public long salvar(Aluno aluno) {

        long get_id = 0;
        if (aluno != null) {

            ContentValues values = new ContentValues();
            values.put("codigo", aluno.getCodigoUsuario());
            values.put("professor_id", aluno.getProfessor().getId());
            values.put("nome", aluno.getNome());
            values.put("email", aluno.getEmail());
            values.put("senha", aluno.getSenha());
            values.put("senha_app", aluno.getSenha());
            values.put("matricula", aluno.getMatricula());

            SQLiteDatabase db = database.openDbWrite();
            get_id = db.insert(TABLE_ALUNO, null, values);

            if (get_id > 0) {
                return get_id;
            }
        }
        return get_id;
    }

    /**
     * Writes only the senha_app column for the row whose _id equals aluno.getId(), ignoring every
     * other field. Returns the number of rows changed, or 0 when none matched or aluno is null.
     */
    public long atualizar(Aluno aluno) {

        long get_id = 0;
        if (aluno != null) {

            ContentValues values = new ContentValues();
            values.put("senha_app", aluno.getSenhaApp());

            SQLiteDatabase db = database.openDbWrite();
            get_id = db.update(TABLE_ALUNO, values, "_id = " + aluno.getId(), null);

            if (get_id > 0) {
                return get_id;
            }
        }
        return 0;
    }

    /**
     * Loads every aluno row into a new list; an empty table yields null, not an empty list.
     * professor_id is not read back into the objects.
     */
    public List<Aluno> buscarAlunos() {

        SQLiteDatabase db = database.openDbRead();
        Cursor cursor = db.rawQuery("select * from aluno", null);

        if (cursor != null) {

            String _id, codigo;
            List<Aluno> list = new ArrayList<Aluno>();

            if (cursor.moveToFirst()) {

                do {

                    Aluno aluno = new Aluno();
                    // _id and codigo are read as text and then parsed, so a NULL or non-numeric
                    // value in either column throws NumberFormatException.
                    _id = cursor.getString(cursor.getColumnIndex("_id"));
                    codigo = cursor.getString(cursor.getColumnIndex("codigo"));

                    aluno.setId(Integer.parseInt(_id));
                    aluno.setCodigoUsuario(Long.parseLong(codigo));
                    aluno.setNome(cursor.getString(cursor.getColumnIndex("nome")));
                    aluno.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    aluno.setSenha(cursor.getString(cursor.getColumnIndex("senha")));
                    aluno.setSenhaApp(cursor.getString(cursor.getColumnIndex("senha_app")));
                    aluno.setMatricula(cursor.getString(cursor.getColumnIndex("matricula")));

                    list.add(aluno);

                } while (cursor.moveToNext());
            }

            // The cursor is closed before the empty check so it is released on both return paths.
            cursor.close();
            if (!list.isEmpty()) {
                return list;
            }
        }
        return null;

    }
    /**
     * Returns the aluno with the given _id, or null when id is null, not positive, or unmatched.
     * The id is bound as a ? argument, so 7 becomes "7".
     */
    public Aluno buscarPorID(Long id) {

        if ((id != null) && (id > 0)) {
            SQLiteDatabase db = database.openDbRead();
            Cursor cursor = db.rawQuery("select * from aluno where _id = ?", new String []{id + ""});

            if ((cursor != null) && (cursor.moveToFirst())) {
                Aluno aluno = new Aluno();

                String _id, codigo;
                _id = cursor.getString(cursor.getColumnIndex("_id"));
                codigo = cursor.getString(cursor.getColumnIndex("codigo"));

                aluno.setId(Integer.parseInt(_id));
                aluno.setCodigoUsuario(Long.parseLong(codigo));
                aluno.setNome(cursor.getString(cursor.getColumnIndex("nome")));
                aluno.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                aluno.setSenha(cursor.getString(cursor.getColumnIndex("senha")));
                aluno.setSenhaApp(cursor.getString(cursor.getColumnIndex("senha_app")));
                aluno.setMatricula(cursor.getString(cursor.getColumnIndex("matricula")));

                cursor.close();
                return aluno;
           }
           cursor.close();

        }
        return null;

    }
    /**
     * Finds an aluno by exact senha_app match; when several rows share the value, only the first
     * row returned is mapped. A null or empty senha returns null without running a query.
     */
    public Aluno buscarSenhaApp(String senha) {
        if ((senha != null) && (!senha.isEmpty())) {
            SQLiteDatabase db = database.openDbRead();
            Cursor cursor = db.rawQuery("select * from aluno where senha_app = ?", new String []{senha});

            if ((cursor != null) && (cursor.moveToFirst())) {
                Aluno aluno = new Aluno();

                String _id, codigo;
                _id = cursor.getString(cursor.getColumnIndex("_id"));
                codigo = cursor.getString(cursor.getColumnIndex("codigo"));

                aluno.setId(Integer.parseInt(_id));
                aluno.setCodigoUsuario(Long.parseLong(codigo));
                aluno.setNome(cursor.getString(cursor.getColumnIndex("nome")));
                aluno.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                aluno.setSenha(cursor.getString(cursor.getColumnIndex("senha")));
                aluno.setSenhaApp(cursor.getString(cursor.getColumnIndex("senha_app")));
                aluno.setMatricula(cursor.getString(cursor.getColumnIndex("matricula")));

                cursor.close();
                return aluno;
            }
            cursor.close();

        }
        return null;

    }
}
