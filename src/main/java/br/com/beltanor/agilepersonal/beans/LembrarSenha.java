/*
 * Serializable holder of a numeric id and an integer flag, with plain accessors and a toString
 * that prints both fields; LembrarSenhaController saves and reads it through LembrarSenhaDAO.
 */
package br.com.beltanor.agilepersonal.beans;

import java.io.Serializable;

public class LembrarSenha implements Serializable {

    private Integer id;
    private Integer flagLembrar;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getFlagLembrar() {
        return flagLembrar;
    }

    public void setFlagLembrar(Integer flagLembrar) {
        this.flagLembrar = flagLembrar;
    }

    @Override
    public String toString() {
        return "LembrarSenha{" +
                "id =" + id +
                ", flagLembrar =" + flagLembrar +
                '}';
    }
}
