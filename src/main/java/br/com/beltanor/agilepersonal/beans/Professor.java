/*
 * Serializable bean for the trainer linked to a student: id, user code, name, e-mail, password and
 * mobile number, each behind a plain getter and setter. An Aluno holds one, and the
 * trainer-contact screen shows its name, e-mail and mobile.
 */
package br.com.beltanor.agilepersonal.beans;

import java.io.Serializable;

public class Professor implements Serializable {

    private Integer id;
    private Long codigoUsuario;
    private String nome;
    private String email;
    private String senha;
    /**
     * Kept as a formatted String, e.g. "(11) 98888-0003" in the server data, so its punctuation is
     * preserved as given.
     */
    private String celular;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getCodigoUsuario() {
        return codigoUsuario;
    }

    public void setCodigoUsuario(Long codigoUsuario) {
        this.codigoUsuario = codigoUsuario;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }
}
