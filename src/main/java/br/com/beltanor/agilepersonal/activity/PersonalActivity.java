/*
 * Read-only view of the personal trainer's contact details, filled from locally stored records.
 * The action bar starts with a fixed title and subtitle, which are replaced by the stored
 * student's name and the trainer's name when those records exist. The trainer is looked up only
 * after a student is found, so with no stored student the fields stay empty even if a trainer
 * record exists. Both Back and the up arrow close the screen.
 */
package br.com.beltanor.agilepersonal.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import br.com.beltanor.agilepersonal.R;
import br.com.beltanor.agilepersonal.beans.Aluno;
import br.com.beltanor.agilepersonal.beans.Professor;
import br.com.beltanor.agilepersonal.controller.AlunoController;
import br.com.beltanor.agilepersonal.controller.ProfessorController;

public class PersonalActivity extends AppCompatActivity {

    private EditText mEditNome,mEditEmail,mEditCelular;
    private ActionBar mActionBar;
    private AlunoController alunoController;
    private ProfessorController professorController;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);

        mActionBar = getSupportActionBar();
        mActionBar.setTitle("Personal");
        mActionBar.setSubtitle("Agile Personal");
        mActionBar.setDisplayHomeAsUpEnabled(true);

        mEditNome = findViewById(R.id.edit_nome_personal);
        mEditEmail = findViewById(R.id.edit_email_personal);
        mEditCelular = findViewById(R.id.edit_celular_personal);

        alunoController = new AlunoController(this);
        professorController = new ProfessorController(this);

        Aluno aluno = alunoController.buscarAluno();
        if ( aluno != null ) {
            /* Exibir o nome do aluno */
            mActionBar.setTitle(aluno.getNome());
          Professor professor = professorController.buscarProfessor();
            if ( professor != null ) {
               /* Exibir o nome do professor */
                mActionBar.setSubtitle(professor.getNome());

                /* Carregar os dados do professor */
                mEditNome.setText(professor.getNome());
                mEditEmail.setText(professor.getEmail());
                mEditCelular.setText(professor.getCelular());
            }
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true tells the support library that up navigation was handled here, so no
        // parent activity is resolved.
        finish();
        return true;
    }

}
