/*
 * Defines the schema of the local SQLite database as seven tables and hands it to Android's
 * SQLiteOpenHelper. The helper calls onCreate the first time the file is opened and onUpgrade when
 * DATABASE_VERSION is higher than the stored version. Each create method builds one CREATE TABLE
 * statement by string concatenation and runs it with execSQL. Every table uses BaseColumns._ID,
 * which is "_id", as an autoincrement primary key, the name the DAO queries rely on. Column names
 * here must match the literal strings in the DAOs, since nothing checks them at compile time.
 */
package br.com.beltanor.agilepersonal.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DbHelper extends SQLiteOpenHelper{

    /**
     * File name under the app's database directory; changing it opens a fresh, empty database
     * rather than migrating the old file.
     */
    private static final String DATABASE_NAME = "agile_personal.db";
    /**
     * Raising this value triggers onUpgrade, which drops and recreates every table.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABELA_PROFESSOR = "professor";
    private static final String TABELA_ALUNO = "aluno";
    private static final String TABELA_EXERCICIO = "exercicio";
    private static final String TABELA_TREINO_EXERCICIO = "exercicio_treino";
    private static final String TABELA_TREINO = "treino";
    private static final String TABELA_CATEGORIA_MUSCULAR = "categoria_muscular";
    private static final String TABELA_LEMBRAR_SENHA = "lembrar_senha";

    /**
     * A null cursor factory makes SQLiteDatabase use its default cursor.
     */
    public DbHelper(Context context) {
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    /**
     * Runs once, inside the transaction SQLiteOpenHelper opens for creation, so a failing
     * statement leaves no partial schema. categoria_muscular is created before exercicio, and
     * treino and exercicio before exercicio_treino. aluno comes before professor, which SQLite
     * accepts because a foreign key's parent table need not exist when the child table is created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTableAluno(db);
        createTableProfessor(db);
        createTableCategoriaMuscular(db);
        createTableExercicio(db);
        createTableTreino(db);
        createTableExercicioTreino(db);
        createTableLembrarSenha(db);
    }



    /**
     * Drops all seven tables and recreates them empty, so any version change loses every local
     * row.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists " + TABELA_ALUNO);
        db.execSQL("drop table if exists " + TABELA_PROFESSOR);
        db.execSQL("drop table if exists " + TABELA_CATEGORIA_MUSCULAR);
        db.execSQL("drop table if exists " + TABELA_EXERCICIO);
        db.execSQL("drop table if exists " + TABELA_TREINO);
        db.execSQL("drop table if exists " + TABELA_TREINO_EXERCICIO);
        db.execSQL("drop table if exists " + TABELA_LEMBRAR_SENHA);
        // Recreating through onCreate keeps a single definition of the schema, so a column added
        // to a create method appears after the next version bump.
        onCreate(db);
    }

    /**
     * Holds only flag_lembrar beside _id; nothing in the schema limits the table to one row.
     */
    private void createTableLembrarSenha(SQLiteDatabase db){
        String sql = "CREATE TABLE " + TABELA_LEMBRAR_SENHA + " ( " +
                BaseColumns._ID + " " + "integer primary key autoincrement, " +
                "flag_lembrar " + "integer " +
                ")";

        db.execSQL(sql);
    }
    private void createTableCategoriaMuscular(SQLiteDatabase db){
        String sql = "CREATE TABLE " + TABELA_CATEGORIA_MUSCULAR + " ( " +
                                            BaseColumns._ID + " " + "integer primary key autoincrement, " +
                                            "codigo " + "integer, " +
                                            "descricao " + "text " +
                    ")";

        db.execSQL(sql);
    }

    /**
     * categoria_muscular_id holds the _id of a categoria_muscular row, not its codigo.
     */
    private void createTableExercicio(SQLiteDatabase db){
        String sql = "CREATE TABLE " + TABELA_EXERCICIO + " ( " +
                BaseColumns._ID + " " + "integer primary key autoincrement, " +
                "codigo " + "integer, " +
                "categoria_muscular_id " + "integer, " +
                "descricao " + "text, " +
                "foreign key " + "(categoria_muscular_id)" + " references " + TABELA_CATEGORIA_MUSCULAR + "(_id)" +
                ")";

        db.execSQL(sql);
    }

    /**
     * professor_id refers to professor._id, so it stores the local row id, not the professor's
     * codigo.
     */
    private void createTableAluno(SQLiteDatabase db){
        String sql = "CREATE TABLE " + TABELA_ALUNO + " ( " +
                BaseColumns._ID + " " + "integer primary key autoincrement, " +
                "codigo " + "integer, " +
                "professor_id " + "integer, " +
                "nome " + "text, " +
                "email " + "text, " +
                "senha " + "text, " +
                "senha_app " + "text, " +
                "matricula " + "text, " +
                "foreign key " + "(professor_id)" + " references " + TABELA_PROFESSOR + "(_id) " +
                ")";

        db.execSQL(sql);
    }

    private void createTableProfessor(SQLiteDatabase db){
        String sql = "CREATE TABLE " + TABELA_PROFESSOR + "( " +
                BaseColumns._ID + " " + "integer primary key autoincrement, " +
                "codigo " + "integer, " +
                "nome " + "text, " +
                "email " + "text, " +
                "senha " + "text, " +
                "celular " + "text" +
                ")";

        db.execSQL(sql);
    }

    /**
     * SQLite has no real boolean type. flag_finalizado keeps whatever value is written, and
     * TreinoDAO reads it back as 1 or 0.
     */
    private void createTableTreino(SQLiteDatabase db){
        // The DAO looks columns up by name with getColumnIndex, so their order here does not
        // matter to it. The defaults on flag_finalizado_app and data_libera_treino apply only when
        // an insert omits the column, and TreinoDAO.salvar always supplies both, even when the
        // value is null.
        String sql = "CREATE TABLE " + TABELA_TREINO + "( " +
                BaseColumns._ID + " " + "integer primary key autoincrement, " +
                "codigo " + "integer, " +
                "nome " + "text, " +
                "descricao_musculo " + "text, " +
                "dificuldade " + "text, " +
                "dia_semana " + "text, " +
                "data_vencimento " + "text, " +
                "flag_finalizado " + "boolean default false, " +
                "flag_finalizado_app " + "integer default 0, " +
                "data_libera_treino " + "text default null" +
                ")";

        db.execSQL(sql);
    }

    /**
     * Each row links one treino._id to one exercicio._id and carries its own text fields. Its
     * integer flag_finalizado is separate from the flag in the treino table. TreinoDAO.deletar
     * removes these rows by treino_id before it deletes the treino row.
     */
    private void createTableExercicioTreino(SQLiteDatabase db){
        String sql = "CREATE TABLE " + TABELA_TREINO_EXERCICIO + "(" +
                        BaseColumns._ID + " " + "integer primary key autoincrement, " +
                        "codigo " + "integer, " +
                        "treino_id " + "integer, " +
                        "exercicio_id " + "integer, " +
                        "observacao " + "text, " +
                        "serie " + "text, " +
                        "repeticao " + "text, " +
                        "carga " + "text, " +
                        "descanso " + "text, " +
                        "flag_finalizado " + "integer default 0, " +
                        "foreign key " + "(exercicio_id)" + " references " + TABELA_EXERCICIO + "(_id), " +
                        "foreign key " + "(treino_id)" + " references " + TABELA_TREINO + "(_id) " +
               ")";

           db.execSQL(sql);
    }

}
