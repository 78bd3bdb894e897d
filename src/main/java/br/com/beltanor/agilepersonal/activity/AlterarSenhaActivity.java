/*
 * Lets the signed-in student change the password. onCreate sets up the action bar, showing the
 * stored student's name when there is one, and wires the button. A click runs validaCampos first,
 * then passes the three trimmed fields to AlterarSenhaController.alterarSenha. An
 * IllegalArgumentException thrown there is shown as an alert with its message. On success a dialog
 * opens whose Ok button starts LoginSubsequenteActivity and closes this screen.
 */
package br.com.beltanor.agilepersonal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import br.com.beltanor.agilepersonal.R;
import br.com.beltanor.agilepersonal.beans.Aluno;
import br.com.beltanor.agilepersonal.controller.AlterarSenhaController;
import br.com.beltanor.agilepersonal.controller.AlunoController;
import br.com.beltanor.agilepersonal.util.Util;

public class AlterarSenhaActivity extends AppCompatActivity {

    private Button mButtonAlterarSenha;
    private TextInputEditText mEditSenhaAtual, mEditSenhaNova, mEditSenhaConfirme;
    private ActionBar mActionBar;
    private AlterarSenhaController alterarSenhaController;
    private AlunoController alunoController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alterar_senha);
        mActionBar = getSupportActionBar();
        // These default title and subtitle stay only when buscarAluno returns null; otherwise the
        // block below swaps in the student's name as title and the app name as subtitle.
        mActionBar.setTitle("Agile Personal");
        mActionBar.setSubtitle("Alterar senha");
        mActionBar.setDisplayHomeAsUpEnabled(true);
        alterarSenhaController = new AlterarSenhaController(this);
        alunoController = new AlunoController(this);
        Aluno aluno = alunoController.buscarAluno();
        if (aluno != null) {
            mActionBar.setTitle(aluno.getNome());
            mActionBar.setSubtitle("Agile Personal");
        }
        mButtonAlterarSenha = findViewById(R.id.button_alterar_senha);
        mEditSenhaAtual = findViewById(R.id.edit_senha_atual_alterar);
        mEditSenhaNova = findViewById(R.id.edit_nova_senha_alterar);
        mEditSenhaConfirme = findViewById(R.id.edit_confirme_senha_alterar);
        mButtonAlterarSenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controller is called only after validaCampos returns true, so a click with a
                // rejected field only marks that field.
                if (validaCampos()) {
                    try {
                        String senhaAtual = mEditSenhaAtual.getText().toString().trim();
                        String senhaNova = mEditSenhaNova.getText().toString().trim();
                        String senhaConfirme = mEditSenhaConfirme.getText().toString().trim();
                        // A false return without an exception leaves the fields as typed and shows
                        // nothing, so the user can correct and retry.
                        if (alterarSenhaController.alterarSenha(senhaAtual, senhaNova, senhaConfirme)) {
                            // The dialog is shown first and the fields are then emptied in the
                            // same click, so they are already blank behind the dialog.
                            alertSairPosAlterarSenha();
                            mEditSenhaAtual.setText("");
                            mEditSenhaNova.setText("");
                            mEditSenhaConfirme.setText("");
                        }
                    } catch (IllegalArgumentException ex) {
                        // The exception's message becomes the alert body, so the wording of each
                        // rejection comes from the controller.
                        Util.messageAlert(AlterarSenhaActivity.this, "Alterar senha", ex.getMessage(), R.drawable.alert);
                    }
                }
            }
        });
    }

    /**
     * Checks the fields in screen order and stops at the first one Util.validaEdit rejects, so at
     * most one field gets an error per click.
     */
    private boolean validaCampos() {
        if (!Util.validaEdit(mEditSenhaAtual)) {
            mEditSenhaAtual.setError("Campo obrigatório");
            return false;
        } else if (!Util.validaEdit(mEditSenhaNova)) {
            mEditSenhaNova.setError("Campo obrigatório");
            return false;
        } else if (!Util.validaEdit(mEditSenhaConfirme)) {
            mEditSenhaConfirme.setError("Campo obrigatório");
            return false;
        }
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The dialog body comes from a custom layout and its only button is Ok, which starts
     * LoginSubsequenteActivity and then finishes this activity.
     */
    private void alertSairPosAlterarSenha() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_logout_alterar_senha, null);
        builder.setView(view);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(AlterarSenhaActivity.this, LoginSubsequenteActivity.class);
                startActivity(intent);
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }
}
