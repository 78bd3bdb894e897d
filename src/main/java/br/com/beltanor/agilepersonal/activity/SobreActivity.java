/*
 * About screen whose action bar shows the stored student's name as its title and, when a trainer
 * record exists, the trainer's name prefixed with "Profª" as its subtitle. The trainer is looked
 * up only after a student is found, so with no stored student the bar keeps its default title.
 */
package br.com.beltanor.agilepersonal.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import br.com.beltanor.agilepersonal.R;
import br.com.beltanor.agilepersonal.beans.Aluno;
import br.com.beltanor.agilepersonal.beans.Professor;
import br.com.beltanor.agilepersonal.controller.AlunoController;
import br.com.beltanor.agilepersonal.controller.ProfessorController;

public class SobreActivity extends AppCompatActivity {

    private ActionBar mActionBar;
    private AlunoController alunoController;
    private ProfessorController professorController;
    private Aluno aluno;
    private Professor professor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sobre);

        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        // Together with the up indicator, this makes the home icon clickable, and
        // onSupportNavigateUp handles that click by finishing.
        mActionBar.setHomeButtonEnabled(true);

        alunoController = new AlunoController(this);
        professorController = new ProfessorController(this);

        aluno = alunoController.buscarAluno();

        if ( aluno != null ) {
            /* Exibir o nome do aluno */
            mActionBar.setTitle(aluno.getNome());
            professor = professorController.buscarProfessor();
             if ( professor != null ) {
                mActionBar.setSubtitle("Profª"+professor.getNome());
            }
        }

    }

    @Override
    public void onBackPressed() {
      finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

}
