/*
 * Saves and reads the LembrarSenha record through LembrarSenhaDAO, treating the first stored
 * record as the current one.
 */
package br.com.beltanor.agilepersonal.controller;

import android.content.Context;

import br.com.beltanor.agilepersonal.beans.LembrarSenha;
import br.com.beltanor.agilepersonal.dao.LembrarSenhaDAO;

import java.util.List;

public class LembrarSenhaController {

    private LembrarSenhaDAO lembrarSenhaDAO;

    public LembrarSenhaController(Context context) {
        lembrarSenhaDAO = new LembrarSenhaDAO(context);
    }

    /**
     * Returns 0 both for a null argument and when the DAO yields a non-positive id, so callers
     * should test for a positive value.
     */
    public long salvar(LembrarSenha lembrarSenha) {
        long id = 0;

        if(lembrarSenha != null) {
            id = lembrarSenhaDAO.salvar(lembrarSenha);
            if(id > 0) {
                return id;
            }
        }

        return 0;
    }

    /**
     * When several records are stored, the DAO's order decides which one is returned; null when
     * the list is null or empty.
     */
    public LembrarSenha buscarLembrarSenha() {
        LembrarSenha retorno = null;
        List<LembrarSenha> listLembrarSenha = lembrarSenhaDAO.buscarLembrarSenha();
        if(listLembrarSenha !=null && !listLembrarSenha.isEmpty()) {
            LembrarSenha lembrarSenha  = listLembrarSenha.get(0);
            if(lembrarSenha != null) {
                return lembrarSenha;
            }
        }

        return retorno;
    }

}
