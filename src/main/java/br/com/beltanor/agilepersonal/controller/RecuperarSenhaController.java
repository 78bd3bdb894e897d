/*
 * Handles password recovery by e-mail through EmailConfig.executeSendEmailSenha.
 * solicitarMudancaSenha sends a request naming the requester to a fixed support address. The
 * enviarSenha overloads send a password to the student's own stored e-mail; the String form first
 * matches the typed address against the current student from AlunoController.
 */
package br.com.beltanor.agilepersonal.controller;

import android.app.Activity;
import android.content.Context;

import br.com.beltanor.agilepersonal.beans.Aluno;
import br.com.beltanor.agilepersonal.emailconfig.EmailConfig;

public class RecuperarSenhaController {

    private AlunoController alunoController;
    private Context context;
    private EmailConfig emailConfig;

    public RecuperarSenhaController(Context context) {
        this.context = context;
        alunoController = new AlunoController(this.context);
        emailConfig =  new EmailConfig(this.context);
    }

    public void solicitarMudancaSenha(Activity activity, String emailDeSolicitante) {
        // Null or empty input sends nothing and gives the caller no feedback.
        if(emailDeSolicitante != null && !emailDeSolicitante.isEmpty()) {
            emailConfig.executeSendEmailSenha(activity, "contato@empresa.example", "Agile Personal - Recuperar senha", "" +
                    "Solicitação para recuperação de senha. E-mail solicitante: "+emailDeSolicitante);
        }

    }

    /**
     * The match uses equals, so it is exact and case-sensitive, and any difference in case or
     * surrounding spaces throws IllegalArgumentException. Returns false with nothing sent when the
     * input is empty or no student is stored.
     */
    public boolean enviarSenha(Activity activity, String emailInformado) throws IllegalArgumentException {
        boolean retorno = false;

        if(emailInformado != null && !emailInformado.isEmpty()) {
            Aluno aluno = alunoController.buscarAluno();
            if(aluno != null) {
                if(aluno.getEmail().equals(emailInformado)) {
                    emailConfig.executeSendEmailSenha(activity, aluno.getEmail(), "Agile Personal - Recuperação de senha", "" +
                            "Olá, "+aluno.getNome()+", sua senha do APP Agile Personal: "+aluno.getSenhaApp());
                    retorno = true;
                } else {
                    throw new IllegalArgumentException("E-mail informado não está associado a sua conta do aplivativo Agile Personal");
                }
            }
        }

        return retorno;
    }

    /**
     * Uses aluno.getSenha in the message body, while the other overload uses getSenhaApp. A null
     * aluno throws IllegalArgumentException, so this form never returns false.
     */
    public boolean enviarSenha(Activity activity, Aluno aluno) throws IllegalArgumentException {
        boolean retorno = false;

        if(aluno != null) {
            emailConfig.executeSendEmailSenha(activity, aluno.getEmail(), "Agile Personal - Recuperação de senha", "" +
                    "Olá, "+aluno.getNome()+", sua senha do APP Agile Personal: "+aluno.getSenha());
            retorno = true;
        } else {
            throw new IllegalArgumentException("E-mail informado não está associado a sua conta do aplivativo Agile Personal");
        }


        return retorno;
    }

}
