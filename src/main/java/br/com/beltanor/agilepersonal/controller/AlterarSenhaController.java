/*
 * Changes a student's stored app password. alterarSenha checks the new password against its
 * confirmation, looks the student up by the current app password through AlunoDAO, and saves the
 * new value.
 */
package br.com.beltanor.agilepersonal.controller;

import android.content.Context;

import br.com.beltanor.agilepersonal.beans.Aluno;
import br.com.beltanor.agilepersonal.dao.AlunoDAO;

public class AlterarSenhaController {

    private AlunoDAO alunoDAO;

    public AlterarSenhaController(Context context) {
        alunoDAO = new AlunoDAO(context);
    }

    /**
     * Returns false without touching the database when senhaAtual is null or blank. Throws
     * IllegalArgumentException when the confirmation differs or no student has that password.
     * Otherwise returns true only if atualizar reports a count above zero.
     */
    public boolean alterarSenha(String senhaAtual, String novaSenha, String senhaDeConfirma) throws IllegalArgumentException {
        boolean retorno = false;

        if(senhaAtual != null && !senhaAtual.trim().isEmpty()) {

            if(senhasIguais(novaSenha, senhaDeConfirma)) {
                Aluno alunoBuscado = alunoDAO.buscarSenhaApp(senhaAtual);
                if(alunoBuscado != null) {
                    alunoBuscado.setSenhaApp(novaSenha);
                    retorno = alunoDAO.atualizar(alunoBuscado) > 0;
                } else {
                    throw new IllegalArgumentException("A senha atual informada não confere com a cadastrada em nosso banco de dados.");
                }

            } else {
                throw new IllegalArgumentException("A senha de confirmação não confere com a nova senha informada");
            }

        }

        return retorno;
    }

    private boolean senhasIguais(String s1, String s2) {
        if(s1.trim() == null || s1.trim().isEmpty() || s2.trim() == null || s2.trim().isEmpty()) {
            return false;
        }

        if(!s1.trim().equals(s2.trim())) {
            return false;
        }

        return true;
    }

}
