/*
 * Keeps a single process-wide DbHelper and the readable and writable SQLiteDatabase handles opened
 * from it. Every DAO therefore shares one set of handles, which is opened once and is not closed
 * here.
 */
package br.com.beltanor.agilepersonal.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DbGateway {

    private DbHelper dbHelper;
    private static DbGateway dbGateway;
    private SQLiteDatabase dbWrite;
    private SQLiteDatabase dbRead;

    private DbGateway(Context context){
        dbHelper = new DbHelper(context);
        dbRead = dbHelper.getReadableDatabase();
        dbWrite = dbHelper.getWritableDatabase();
    }

    /**
     * Only the first call's context builds the helper; later contexts are ignored and the existing
     * instance is returned.
     */
    public static DbGateway getInstance(Context context){
        if(dbGateway == null){
            dbGateway = new DbGateway(context);
        }
        return dbGateway;
    }

    public SQLiteDatabase openDbWrite(){
        return dbWrite;
    }

    public SQLiteDatabase openDbRead(){
        return dbRead;
    }

    /**
     * Empties four tables of their rows, deleting exercicio_treino before treino; the tables
     * themselves remain.
     */
    public void dropTreino(){
        dbWrite.execSQL("delete from categoria_muscular");
        dbWrite.execSQL("delete from exercicio");
        dbWrite.execSQL("delete from exercicio_treino");
        dbWrite.execSQL("delete from treino");
    }
}
