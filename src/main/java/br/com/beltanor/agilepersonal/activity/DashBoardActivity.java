/*
 * Shows a welcome screen for the student passed in the launching intent under the "aluno" extra.
 * It loads the photo through AlunoArquivo.buscarFoto and shows the name followed by "!". The
 * start-training button forwards the same Aluno under the same key to TreinosActivity and closes
 * the dashboard.
 */
package br.com.beltanor.agilepersonal.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.beltanor.agilepersonal.R;
import br.com.beltanor.agilepersonal.arquivo.AlunoArquivo;
import br.com.beltanor.agilepersonal.beans.Aluno;

import de.hdodenhof.circleimageview.CircleImageView;

public class DashBoardActivity extends AppCompatActivity {

    private CircleImageView mImageUsuario;
    private TextView mTextNomeAluno;
    private Button mButtonIniciarTreino;
    private Aluno aluno;
    private AlunoArquivo alunoArquivo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        getSupportActionBar().hide();
        mImageUsuario = findViewById(R.id.image_user_dash);
        mTextNomeAluno = findViewById(R.id.text_dashboard_nome_aluno);
        mButtonIniciarTreino = findViewById(R.id.button_iniciar_treino_dash);
        Bundle bundle = getIntent().getExtras();
        // With no extras at all, aluno stays null. The layout's default image and text remain, and
        // the button does nothing.
        if (bundle != null) {
            alunoArquivo = new AlunoArquivo(this);
            aluno = (Aluno) bundle.getSerializable("aluno");
            if (aluno != null) {
               Bitmap bitmap = alunoArquivo.buscarFoto(aluno);
               // A null bitmap keeps the image the layout already shows.
               if (bitmap != null) {
                   mImageUsuario.setImageBitmap(bitmap);

               }
               mTextNomeAluno.setText(aluno.getNome() + "!");
            }
        }
        mButtonIniciarTreino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button needs the Aluno from the intent, since TreinosActivity receives it
                // under the "aluno" key.
                if (aluno != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("aluno", aluno);
                    Intent intent = new Intent(DashBoardActivity.this, TreinosActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Finishing here removes the dashboard from the back stack, so going back from
                    // TreinosActivity does not return to it.
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
