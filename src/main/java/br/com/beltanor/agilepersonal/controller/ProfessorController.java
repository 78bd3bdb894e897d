/*
 * Saves professors and reads them back through ProfessorDAO, with buscarProfessor treating the
 * first stored professor as the current one.
 */
package br.com.beltanor.agilepersonal.controller;

import android.content.Context;

import br.com.beltanor.agilepersonal.beans.Professor;
import br.com.beltanor.agilepersonal.dao.ProfessorDAO;

import java.util.List;

public class ProfessorController {

    private ProfessorDAO professorDAO = null;

    public ProfessorController(Context context) {
        professorDAO = new ProfessorDAO(context);
    }

    /**
     * Returns null, not 0, for a null argument or when the DAO returns null or a non-positive id.
     */
    public Long salvar(Professor professor) {

        Long professorId = null;

        if(professor != null) {
            Long id = professorDAO.salvar(professor);
            if(id != null && id > 0) {
                professorId = id;
            }
        }

        return professorId;
    }

    public Professor buscarProfessor() {
        Professor retorno = null;
        List<Professor> listProfes = professorDAO.buscarProfessores();
        if(listProfes !=null && !listProfes.isEmpty()) {
            Professor prof  = listProfes.get(0);
            if(prof != null) {
                return prof;
            }
        }

        return retorno;
    }

    /**
     * No check is made here; the id goes to the DAO as given, null included.
     */
    public Professor buscarPorId(Long id) {
        return professorDAO.buscarPorID(id);
    }

}
