package br.com.beltanor.agilepersonal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.beltanor.agilepersonal.beans.Treino;
import br.com.beltanor.agilepersonal.database.DbGateway;

import java.util.ArrayList;
import java.util.List;

public class TreinoDAO {

    /**
     * Must match the table name DbHelper creates; the raw queries below spell out "treino"
     * literally instead of using this constant.
     */
    private final String TABLE_TREINO = "treino";

    /**
     * Singleton from DbGateway.getInstance, so every DAO, whatever context built it, uses the same
     * open database handles.
     */
    private DbGateway dbGateway;
    private Context context;

    public TreinoDAO(Context context) {
        dbGateway = DbGateway.getInstance(context);
        this.context = context;
    }

    /**
     * Returns the number of rows the update touched, matched by treino's _id: 1 when the row was
     * rewritten, 0 when no row has that id or treino is null. Every listed column is overwritten,
     * codigo included, so the in-memory object must hold the full current state of the row.
     */
    public long atualizar(Treino treino){
        long retorno = 0;
        if(treino != null){
            ContentValues values = new ContentValues();
            values.put("codigo",treino.getCodigoTreino());
            values.put("nome",treino.getNome());
            values.put("descricao_musculo",treino.getDescricaoMusculo());
            values.put("dificuldade",treino.getDificuldade());
            values.put("data_vencimento",treino.getDataVencimento());
            values.put("dia_semana",treino.getDiaSemana());
            // The boolean goes in through ContentValues and is read back by the lookup methods as
            // flag_finalizado == 1.
            values.put("flag_finalizado",treino.isFlagFinalizado());
            values.put("flag_finalizado_app",treino.getFlagFinalizadoApp());
            values.put("data_libera_treino",treino.getDataLiberaTreino());

            // The id goes straight into the where clause; an id of 0 matches no row, since
            // autoincrement ids start at 1, and the method then returns 0.
            retorno = dbGateway.openDbWrite().update(TABLE_TREINO,values," _id = " + treino.getId(),null);
            if(retorno > 0){
                return retorno;
            }
        }
        return retorno;
    }

    /**
     * Inserts a new row and returns the _id SQLite assigns; treino's own id is not written, so the
     * caller learns the new id only from the return value. SQLiteDatabase.insert returns -1 on
     * failure and that value is passed through, while a null treino gives 0.
     */
    public long salvar(Treino treino){
        long retorno = 0;
        if(treino != null){
            ContentValues values = new ContentValues();
            values.put("codigo",treino.getCodigoTreino());
            values.put("nome",treino.getNome());
            values.put("descricao_musculo",treino.getDescricaoMusculo());
            values.put("dificuldade",treino.getDificuldade());
            values.put("data_vencimento",treino.getDataVencimento());
            values.put("dia_semana",treino.getDiaSemana());
            values.put("flag_finalizado",treino.isFlagFinalizado());
            values.put("flag_finalizado_app",treino.getFlagFinalizadoApp());
            values.put("data_libera_treino",treino.getDataLiberaTreino());

            retorno = dbGateway.openDbWrite().insert(TABLE_TREINO,null,values);
            if(retorno > 0){
                return retorno;
            }
        }
        return retorno;
    }

    /**
     * Looks up one row by primary key. A null or non-positive id returns null, but a valid id with
     * no matching row returns a new, unfilled Treino, so null alone does not show that the row is
     * missing.
     */
    public Treino buscarPorID(Long id){
        Treino treino = null;
        if(id != null && id > 0){
            treino = new Treino();
            // The id is bound as a string argument rather than placed in the SQL text.
            Cursor cursor = dbGateway.openDbRead().rawQuery("select * from treino where _id = ?",new String[]{id+""});
            if(cursor != null){
                if(cursor.moveToFirst()){
                    treino.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    treino.setCodigoTreino(cursor.getLong(cursor.getColumnIndex("codigo")));
                    treino.setNome(cursor.getString(cursor.getColumnIndex("nome")));
                    treino.setDescricaoMusculo(cursor.getString(cursor.getColumnIndex("descricao_musculo")));
                    treino.setDificuldade(cursor.getString(cursor.getColumnIndex("dificuldade")));
                    treino.setDataVencimento(cursor.getString(cursor.getColumnIndex("data_vencimento")));
                    treino.setDiaSemana(cursor.getString(cursor.getColumnIndex("dia_semana")));
                    // The boolean is stored by SQLite as 1 or 0.
                    treino.setFlagFinalizado(cursor.getInt(cursor.getColumnIndex("flag_finalizado")) == 1);
                    // Integer.valueOf throws NumberFormatException if the stored text of
                    // flag_finalizado_app is null or not a number.
                    treino.setFlagFinalizadoApp(Integer.valueOf(cursor.getString(cursor.getColumnIndex("flag_finalizado_app"))));
                    treino.setDataLiberaTreino(cursor.getString(cursor.getColumnIndex("data_libera_treino")));
                }
                cursor.close();
                return treino;
            }
            cursor.close();
        }
        return treino;
    }

    /**
     * Same as buscarPorID but keyed on codigo, which has no unique constraint in the schema. If
     * several rows share a codigo, only the first row the cursor returns is used. A null or
     * non-positive codigo returns null, and no match returns an unfilled Treino.
     */
    public Treino buscarCodigo(Long codigo){
        Treino treino=null;
        if(codigo != null && codigo > 0){
            treino = new Treino();
            Cursor cursor = dbGateway.openDbRead().rawQuery("select * from treino where codigo = ?",new String[]{codigo+""});
            if(cursor != null){
                if(cursor.moveToFirst()){
                    treino.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    treino.setCodigoTreino(cursor.getLong(cursor.getColumnIndex("codigo")));
                    treino.setNome(cursor.getString(cursor.getColumnIndex("nome")));
                    treino.setDescricaoMusculo(cursor.getString(cursor.getColumnIndex("descricao_musculo")));
                    treino.setDificuldade(cursor.getString(cursor.getColumnIndex("dificuldade")));
                    treino.setDataVencimento(cursor.getString(cursor.getColumnIndex("data_vencimento")));
                    treino.setDiaSemana(cursor.getString(cursor.getColumnIndex("dia_semana")));
                    treino.setFlagFinalizado(cursor.getInt(cursor.getColumnIndex("flag_finalizado")) == 1);
                    treino.setFlagFinalizadoApp(Integer.valueOf(cursor.getString(cursor.getColumnIndex("flag_finalizado_app"))));
                    treino.setDataLiberaTreino(cursor.getString(cursor.getColumnIndex("data_libera_treino")));
                }
                cursor.close();
                return treino;
            }
            cursor.close();
        }
        return treino;
    }

    /**
     * Reads every row of the table into new Treino objects. Returns null rather than an empty list
     * when the table has no rows, so callers must check for null before iterating.
     */
    public List<Treino> todos(){
        Cursor cursor = dbGateway.openDbRead().rawQuery("select * from treino",null);
        if(cursor != null){
            List<Treino> treinos = new ArrayList<>();
            Treino treino;
            // moveToFirst is false on an empty result, which skips the loop and leads to the null
            // return below.
            if(cursor.moveToFirst()){
                do{
                    treino = new Treino();

                    int id = cursor.getInt(cursor.getColumnIndex("_id"));

                    Long codigo = cursor.getLong(cursor.getColumnIndex("codigo"));
                    String nome = cursor.getString(cursor.getColumnIndex("nome"));
                    String descricaoMusculo = cursor.getString(cursor.getColumnIndex("descricao_musculo"));
                    String dificuldade = cursor.getString(cursor.getColumnIndex("dificuldade"));
                    String dataVencimento = cursor.getString(cursor.getColumnIndex("data_vencimento"));
                    String diaSemana = cursor.getString(cursor.getColumnIndex("dia_semana"));
                    int flagFinalizado = cursor.getInt(cursor.getColumnIndex("flag_finalizado"));
                    String flagFinalizadoApp = cursor.getString(cursor.getColumnIndex("flag_finalizado_app"));
                    String dataLiberaTreino = cursor.getString(cursor.getColumnIndex("data_libera_treino"));

                    treino.setId(id);
                    treino.setCodigoTreino(codigo);
                    treino.setNome(nome);
                    treino.setDescricaoMusculo(descricaoMusculo);
                    treino.setDificuldade(dificuldade);
                    treino.setDataVencimento(dataVencimento);
                    treino.setDiaSemana(diaSemana);
                    treino.setFlagFinalizado(flagFinalizado == 1);
                    // Integer.parseInt fails in the same way as in buscarPorID if the text is null
                    // or not numeric.
                    treino.setFlagFinalizadoApp(Integer.parseInt(flagFinalizadoApp));
                    treino.setDataLiberaTreino(dataLiberaTreino);

                    treinos.add(treino);
                }while(cursor.moveToNext());
            }
            cursor.close();
            if(!treinos.isEmpty()){
                return treinos;
            }
        }
        return null;
    }

    /**
     * Deletes a workout together with its exercise links. It acts only when treino carries a
     * non-empty exercise list in memory, and it removes the treino row only if at least one
     * exercicio_treino row with that treino_id was deleted. A workout with no link rows in the
     * database therefore stays in place. Returns 1 when the treino row was deleted and 0 in every
     * other case.
     */
    public int deletar(Treino treino){
        int retorno = 0;
        if(treino != null && treino.getExercicios() != null && !treino.getExercicios().isEmpty()){
            String where = "treino_id = " + treino.getId();
            // Link rows go first so no exercicio_treino row is left pointing at a deleted treino
            // _id.
            retorno = dbGateway.openDbWrite().delete("exercicio_treino",where,null);
            if(retorno > 0){
                where = "_id = " + treino.getId();
                retorno = dbGateway.openDbWrite().delete(TABLE_TREINO,where,null);
                if(retorno > 0){
                    return 1;
                }else{
                    return 0;
                }
            }else{
                return 0;
            }
        }
        return 0;
    }




}
