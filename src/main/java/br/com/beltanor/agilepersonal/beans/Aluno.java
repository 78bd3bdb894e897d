/*
 * Holds one student's record: ids, name, e-mail, two password fields, enrollment and the Professor
 * it is linked to, each behind a plain getter and setter with no checks. Being Serializable lets a
 * whole Aluno travel as the "aluno" Intent extra that the tests pass between screens.
 */
package br.com.beltanor.agilepersonal.beans;

import java.io.Serializable;

public class Aluno implements Serializable {

    private Integer id;
    private Long codigoUsuario;
    private String nome;
    private String email;
    private String senha;
    /**
     * The tests check this field, not senha, when they verify the returning login and the password
     * change.
     */
    private String senhaApp;
    private String matricula;
    /**
     * Held as a whole object, so Java serialization of an Aluno also writes its Professor, which
     * must therefore stay Serializable.
     */
    private Professor professor;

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

    public String getSenhaApp() {
        return senhaApp;
    }

    public void setSenhaApp(String senhaApp) {
        this.senhaApp = senhaApp;
    }

    public String getMatricula() {
        return matricula;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    public Professor getProfessor() {
        return professor;
    }

    public void setProfessor(Professor professor) {
        this.professor = professor;
    }
}
