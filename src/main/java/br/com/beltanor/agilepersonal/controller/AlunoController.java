/*
 * Local student data access: saves students together with their professor, finds a student by app
 * password or id, and treats the first stored student as the current one. buscarAluno feeds
 * buscaFoto and baixarFotoAluno, which read or fetch the photo through AlunoArquivo using the
 * server host from ServidorRestFulSpring.
 */
package br.com.beltanor.agilepersonal.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import br.com.beltanor.agilepersonal.arquivo.AlunoArquivo;
import br.com.beltanor.agilepersonal.beans.Aluno;
import br.com.beltanor.agilepersonal.beans.Professor;
import br.com.beltanor.agilepersonal.dao.AlunoDAO;
import br.com.beltanor.agilepersonal.dao.ProfessorDAO;
import br.com.beltanor.agilepersonal.servidor.ServidorRestFulSpring;

import java.util.List;

public class AlunoController {

    private AlunoDAO alunoDAO = null;
    private ProfessorDAO professorDAO = null;

    public AlunoController(Context context) {
        alunoDAO = new AlunoDAO(context);
        professorDAO = new ProfessorDAO(context);
    }

    /**
     * The professor is saved and read back first so the student references the stored professor.
     * Returns null if aluno or its professor is null, or if either save yields a non-positive id.
     */
    public Long salvar(Aluno aluno) {
        Long alunoId = null;

        if(aluno != null) {
            if(aluno.getProfessor() != null) {

                Long prof = professorDAO.salvar(aluno.getProfessor());
                Professor p = null;
                if(prof > 0)
                    p = professorDAO.buscarPorID(prof);

                if(p != null) {
                    aluno.setProfessor(p);

                    Long id = alunoDAO.salvar(aluno);
                    if(id > 0) {
                        alunoId = id;
                    }
                }
            }
        }

        return alunoId;
    }

    /**
     * Blank input returns null, while a non-blank password that matches no student throws
     * IllegalArgumentException, so callers can tell an empty entry from a wrong password.
     */
    public Aluno subLogin(String senhaAluno) throws IllegalArgumentException {
        Aluno aluno = null;

        if(senhaAluno.trim() == null || senhaAluno.trim().isEmpty()) {
            return aluno;
        } else {
            aluno = alunoDAO.buscarSenhaApp(senhaAluno);

            if(aluno == null) {
                throw new IllegalArgumentException("Senha inválida");
            }

        }

        return aluno;
    }

    /**
     * Unlike subLogin, null is accepted and a miss just yields null; the string is not trimmed, so
     * whitespace-only input still reaches the DAO.
     */
    public Aluno buscarPorSenha(String senhaAluno) {
        Aluno aluno = null;

        if(senhaAluno != null && !senhaAluno.isEmpty()) {
            aluno = alunoDAO.buscarSenhaApp(senhaAluno);
        }

        return aluno;
    }

    public Aluno buscarPorId(Long codigoAluno) {
        return alunoDAO.buscarPorID(codigoAluno);
    }

    /**
     * Takes index 0 of buscarAlunos, so when several students are stored the DAO's order decides
     * which one is returned; null when none.
     */
    public Aluno buscarAluno() {
        List<Aluno> listAlunos = alunoDAO.buscarAlunos();
        if(listAlunos !=null && !listAlunos.isEmpty()) {
            Aluno aluno  = listAlunos.get(0);
            if(aluno != null) {
                return aluno;
            }
        }

        return null;
    }

    public Bitmap buscaFoto(Activity activity) {

        Aluno aluno = buscarAluno();
        if(aluno != null) {
            Bitmap foto = new AlunoArquivo(activity).buscarFoto(aluno);
            if(foto != null) {
                return foto;
            }
        }

        return null;

    }

    public void baixarFotoAluno(Activity activity) {
        Aluno aluno = buscarAluno();
        if(aluno != null) {
            // The image path is built from the server host and the student's codigoUsuario, so
            // code 7 gives a path ending in aluno_7.
            new AlunoArquivo(activity).salvarFoto("http://" + new ServidorRestFulSpring(activity).hostServidor() + "/webfitness/app/aluno/imagem/aluno_"+aluno.getCodigoUsuario(), aluno);

            for(int i=0; i<10000000; i++); // delay
        }
    }

}
