package br.com.beltanor.agilepersonal.controller;

import android.app.Activity;
import android.content.Context;

import br.com.beltanor.agilepersonal.arquivo.ExercicioArquivo;
import br.com.beltanor.agilepersonal.beans.CategoriaMuscular;
import br.com.beltanor.agilepersonal.beans.Exercicio;
import br.com.beltanor.agilepersonal.beans.ExercicioTreino;
import br.com.beltanor.agilepersonal.dao.CategoriaMuscularDAO;
import br.com.beltanor.agilepersonal.dao.ExercicioDAO;
import br.com.beltanor.agilepersonal.dao.ExercicioTreinoDAO;
import br.com.beltanor.agilepersonal.servidor.ServidorRestFulSpring;
import br.com.beltanor.agilepersonal.util.ExercicioTreinoSortByCodigo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExercicioTreinoController {

    private ExercicioTreinoDAO exercicioTreinoDAO;
    private CategoriaMuscularDAO categoriaMuscularDAO;
    private ExercicioDAO exercicioDAO;

    public ExercicioTreinoController(Context context) {
        exercicioTreinoDAO = new ExercicioTreinoDAO(context);
        categoriaMuscularDAO = new CategoriaMuscularDAO(context);
        exercicioDAO = new ExercicioDAO(context);
    }

    /**
     * Delegates directly and returns the DAO's long result unchanged.
     */
    public long atualizar(ExercicioTreino exercicioTreino) {
        return exercicioTreinoDAO.atualizar(exercicioTreino);
    }

    /**
     * Entries without a treino, an exercise or a muscle category are skipped without error, as are
     * entries where any save or reload fails, so the returned list can be shorter than the input.
     * Input entries are changed in place to hold the reloaded objects.
     */
    public List<ExercicioTreino> salvar(List<ExercicioTreino> exerciciosTreinos) {
        List<ExercicioTreino> exercicioTreinoSalvos = new ArrayList<>();

        if(exerciciosTreinos != null && !exerciciosTreinos.isEmpty()) {
            for(int i=0; i<exerciciosTreinos.size(); i++) {
                ExercicioTreino exercicioTreino = exerciciosTreinos.get(i);
                if(exercicioTreino != null && exercicioTreino.getTreino() != null && exercicioTreino.getExercicio() != null) {

                    long idExercicioTreino = 0;
                    long idExercicio = 0;
                    long idCategoriaMuscular = 0;
                    Exercicio exercicio = exercicioTreino.getExercicio();

                    if(exercicio.getCategoriaMuscular() != null) {

                        CategoriaMuscular categoriaMuscular = exercicio.getCategoriaMuscular();
                        // The category is saved and then read back by its new id, so the exercise
                        // carries the category as read from the database rather than the incoming
                        // object.
                        idCategoriaMuscular = categoriaMuscularDAO.salvar(categoriaMuscular);
                        CategoriaMuscular cm = null;
                        if(idCategoriaMuscular > 0) {
                            cm = categoriaMuscularDAO.buscarPorID(idCategoriaMuscular);
                        }

                        if(cm != null) {
                            exercicio.setCategoriaMuscular(cm);

                            idExercicio = exercicioDAO.salvar(exercicio);
                            if(idExercicio > 0) {
                                Exercicio exercicioReturn = exercicioDAO.buscarPorID(idExercicio);

                                if(exercicioReturn != null) {

                                    exercicioTreino.setExercicio(exercicioReturn);

                                    idExercicioTreino = exercicioTreinoDAO.salvar(exercicioTreino);
                                    if(idExercicioTreino > 0) {
                                        exercicioTreinoSalvos.add(exercicioTreino);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return exercicioTreinoSalvos;
    }

    /**
     * Returns null, not an empty list, when codigoTreino is zero or negative or the DAO finds
     * nothing; otherwise the DAO's list is sorted in place.
     */
    public List<ExercicioTreino> todos(long codigoTreino) {
        List<ExercicioTreino> listExercicioTreino = null;
        if(codigoTreino > 0) {
            List<ExercicioTreino> aux = exercicioTreinoDAO.todos(codigoTreino);
            if(aux != null && !aux.isEmpty()) {
                listExercicioTreino = aux;
                Collections.sort(listExercicioTreino, new ExercicioTreinoSortByCodigo());
            }
        }

        return listExercicioTreino;
    }

    /**
     * Ids of zero or below return null without a query.
     */
    public ExercicioTreino buscarPorID(int id) {
        ExercicioTreino exercicioTreinoRetorno = null;

        if(id > 0) {
            ExercicioTreino exercicioTreino = exercicioTreinoDAO.buscarPorID(id);
            if(exercicioTreino != null) {
                exercicioTreinoRetorno = exercicioTreino;
            }
        }


        return exercicioTreinoRetorno;
    }

    public List<ExercicioTreino> todos() {
        return exercicioTreinoDAO.buscarExerciciosTreino();
    }

    /**
     * True only when the list is non-empty and every entry has flagFinalizado equal to 1. For
     * three entries flagged 1, 1 and 0 the count is 2, not 3, so the result is false. Null or
     * empty input also gives false.
     */
    public boolean concluidos(List<ExercicioTreino> exercicios) {
        boolean retorno = false;

        if(exercicios != null && !exercicios.isEmpty()) {
            int cont = 0;
            int tam = exercicios.size();
            for(int i=0; i<tam; i++) {
                int flagFinalizado = exercicios.get(i).getFlagFinalizado();
                if(flagFinalizado == 1)
                    cont++;
            }
            if(cont==tam)
                retorno = true;
        }

        return retorno;
    }

    public void baixarGifs(Activity activity) {

        List<Exercicio> exercicios = exercicioDAO.todos();
        if (exercicios != null && !exercicios.isEmpty()) {

            ExercicioArquivo exercicioArquivo = new ExercicioArquivo(activity);
            // All exercises share one base image path on the server host, and ExercicioArquivo
            // receives that base together with the whole list.
            exercicioArquivo.getGifs("http://" + new ServidorRestFulSpring(activity).hostServidor() + "/webfitness/app/exercicio/imagem/", exercicios);

            for(int i=0; i<1000000000; i++); // delay
        }

    }

}
