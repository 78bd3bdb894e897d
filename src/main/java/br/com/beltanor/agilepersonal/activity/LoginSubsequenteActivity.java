/*
 * Second-stage login screen for a student already stored on the device: it greets the student, may
 * prefill the password, and checks only the password. The greeting comes from the "aluno" extra
 * when the intent carries extras, and otherwise from the locally stored student. A saved
 * remember-password flag of 1 fills the password field from that stored student. Pressing enter
 * validates the field, asks AlunoController.subLogin for a match and, on success, hands the
 * student to the dashboard, while the recover-password link opens RecuperarSenhaActivity in mode
 * 2.
 */
package br.com.beltanor.agilepersonal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.beltanor.agilepersonal.R;
import br.com.beltanor.agilepersonal.beans.Aluno;
import br.com.beltanor.agilepersonal.beans.LembrarSenha;
import br.com.beltanor.agilepersonal.controller.AlunoController;
import br.com.beltanor.agilepersonal.controller.LembrarSenhaController;
import br.com.beltanor.agilepersonal.util.Util;

public class LoginSubsequenteActivity extends AppCompatActivity {

    private Button mButtonEntrar;
    private TextInputEditText mEditSenha;
    private TextView mTextRecuperarSenha, mTextNomeUsuario;
    private AlunoController alunoController;
    private LembrarSenhaController lembrarSenhaController;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_subsequente);
        getSupportActionBar().hide();
        alunoController = new AlunoController(this);
        mTextRecuperarSenha = findViewById(R.id.text_recuperar_senha_sub_login);
        mTextNomeUsuario = findViewById(R.id.text_nome_usuario_sub_login);
        mEditSenha = findViewById(R.id.edit_senha_sub_login);
        mButtonEntrar = findViewById(R.id.button_entrar_sub_login);

        /* Exibir o nome do aluno se foi passado */
        Bundle extras = getIntent().getExtras();

        // When extras are present but hold no Aluno under "aluno", the greeting stays unchanged,
        // because the database lookup runs only when the intent has no extras at all.
        if (extras != null ) {
            Aluno aluno = (Aluno) extras.getSerializable("aluno");
            /* Exibir o nome do Aluno */
            if (aluno != null ) {
                mTextNomeUsuario.setText("Olá, "+aluno.getNome()+"!");
            }
        } else {
            /* Recuperar o Aluno pelo banco de dados */
            alunoController = new AlunoController(this);
            Aluno aluno = alunoController.buscarAluno();
            if (aluno != null) {
                mTextNomeUsuario.setText("Olá, "+aluno.getNome());
            }
        }

        /* Verificar se ele disse para lembrar da senha */
        lembrarSenhaController = new LembrarSenhaController(this);
        LembrarSenha lembrarSenha = lembrarSenhaController.buscarLembrarSenha();

        // Prefill happens only for the exact flag value 1; a missing record or any other value
        // leaves the password field empty.
        if (lembrarSenha != null && lembrarSenha.getFlagLembrar() == 1 ) {
            alunoController = new AlunoController(this);
            Aluno aluno = alunoController.buscarAluno();
            if (aluno != null ) {
                mEditSenha.setText(aluno.getSenhaApp());
            }
        }

        /* TextRecuperarSenha */
        mTextRecuperarSenha.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            /* Abrir a tela para recuperar a senha */
                Intent intent = new Intent(LoginSubsequenteActivity.this,
                        RecuperarSenhaActivity.class);
                /* Passar o tipo de recuperação */
                Bundle bundle = new Bundle();
                // Mode 2 selects the branch of RecuperarSenhaActivity.enviaSenha that calls
                // RecuperarSenhaController.enviarSenha with the typed e-mail; mode 1 would request
                // a password change instead.
                bundle.putInt("login",2);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        mButtonEntrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if(validaCampo()) {
                  try {
                      // The password is trimmed first, so spaces the user typed around it are
                      // ignored. A null result means no match and nothing happens, while a failure
                      // message arrives as an IllegalArgumentException and is shown in an alert.
                      Aluno aluno =  alunoController.subLogin(mEditSenha.getText().toString().trim());
                      /* Abrir o próximo activity. */
                      if (aluno != null ) {
                          Bundle bundle = new Bundle();
                          bundle.putSerializable("aluno",aluno);
                          Intent intent = new Intent(LoginSubsequenteActivity.this,DashBoardActivity.class);
                          intent.putExtras(bundle);
                          startActivity(intent);
                          // Finishing removes this screen from the back stack, so pressing Back on
                          // the dashboard does not return to the login.
                          finish();
                      }
                  } catch (IllegalArgumentException ex ) {
                      Util.messageAlert(LoginSubsequenteActivity.this,"Login",ex.getMessage(),R.drawable.alert);
                  }
              }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private boolean validaCampo() {

        if ( !Util.validaEdit(mEditSenha)) {
            mEditSenha.setError("Campo obrigatório");
            return false;
        }

        return true;
    }
}
