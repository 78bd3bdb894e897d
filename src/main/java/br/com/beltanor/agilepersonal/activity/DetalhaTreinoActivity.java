/*
 * Shows one exercise of a training plan, received in the intent as "exercicioTreino". The header
 * is first filled from the locally stored Aluno and Professor read through their controllers. init
 * then replaces both fields with the intent's "aluno" and "professor" extras and sets the header
 * again when they are present. Two frames share the screen. When the flag is 1, only the exercise
 * description shows. Otherwise the view shows the training name, muscle, weekday, observation and
 * the exercise's gif and numbers.
 */
package br.com.beltanor.agilepersonal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.com.beltanor.agilepersonal.R;
import br.com.beltanor.agilepersonal.arquivo.ExercicioArquivo;
import br.com.beltanor.agilepersonal.beans.Aluno;
import br.com.beltanor.agilepersonal.beans.ExercicioTreino;
import br.com.beltanor.agilepersonal.beans.Professor;
import br.com.beltanor.agilepersonal.controller.AlunoController;
import br.com.beltanor.agilepersonal.controller.ProfessorController;

import com.bumptech.glide.Glide;

import pl.droidsonroids.gif.GifImageView;

public class DetalhaTreinoActivity extends AppCompatActivity {

    private FrameLayout mFrameVisualizarExercicioTreino, mFrameExercicioTreinoFinalizado;
    private GifImageView mGifExercicio;
    private ExercicioTreino exercicioTreino;
    private TextView mTextNomeTreino, mTextDiaSemana, mTextObservacao, mTextNomeExercicio,
            mTextSerie, mTextRepeticao, mTextCarga, mTextIntervalo, mTextDescricaoExercicioFinalizado;
    private Aluno aluno;
    private ProfessorController professorController;
    private Professor professor;
    private AlunoController alunoController;
    private ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalha_treino);
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mTextDescricaoExercicioFinalizado = findViewById(R.id.text_detalha_descricao_exercicio_finalizado);
        mTextCarga = findViewById(R.id.text_detalha_value_carga);
        mTextNomeExercicio = findViewById(R.id.text_detalha_descricao_exercicio);
        mTextObservacao = findViewById(R.id.text_detalha_observacao_treino);
        mTextRepeticao = findViewById(R.id.text_detalha_value_repeticoes);
        mTextCarga = findViewById(R.id.text_detalha_value_carga);
        mTextSerie= findViewById(R.id.text_detalha_value_series);
        mTextIntervalo = findViewById(R.id.text_detalha_value_descanso);
        mTextNomeTreino = findViewById(R.id.text_detalha_nome_treino);
        mTextDiaSemana = findViewById(R.id.text_detalha_dia_semana);
        mGifExercicio = findViewById(R.id.image_exercicio_treino);
        mFrameExercicioTreinoFinalizado = findViewById(R.id.frame_exercicio_treino_finalizado_detalha);
        mFrameVisualizarExercicioTreino = findViewById(R.id.frame_exercicio_treino_detalha);
        alunoController = new AlunoController(this);
        professorController = new ProfessorController(this);
        aluno = alunoController.buscarAluno();
        professor = professorController.buscarProfessor();
        // The subtitle is set only when both a student and a professor are found, and it always
        // gets the "Profª " prefix.
        if (aluno != null) {
            mActionBar.setTitle(aluno.getNome());
            if (professor != null) {
                mActionBar.setSubtitle("Profª " + professor.getNome());
            }
        }
        // init writes into the views bound above, so it must run after the findViewById calls.
        init();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void init() {
        Intent intent = getIntent();
        exercicioTreino = (ExercicioTreino) intent.getSerializableExtra("exercicioTreino");
        // These reads overwrite the values loaded from the controllers. A missing extra sets the
        // field to null, but the header already set in onCreate stays on screen.
        aluno = (Aluno) intent.getSerializableExtra("aluno");
        professor = (Professor) intent.getSerializableExtra("professor");
        if (aluno != null) {
            getSupportActionBar().setTitle(aluno.getNome());
            if (professor != null) {
                getSupportActionBar().setSubtitle("Profª " + professor.getNome());
            }

        }
        // Without an exercise or its treino, neither frame's visibility is changed and the
        // layout's defaults remain.
        if (exercicioTreino != null && exercicioTreino.getTreino() != null) {
            // A flag of 1 takes the finished-frame path; any other value shows the full details.
            if (exercicioTreino.getFlagFinalizado() == 1) {
                // With flag 1 but no exercise, neither frame is touched, so the layout's default
                // visibility remains.
                if (exercicioTreino.getExercicio() != null) {
                    mFrameVisualizarExercicioTreino.setVisibility(View.GONE);
                    mTextDescricaoExercicioFinalizado.setText(exercicioTreino.getExercicio().getDescricao());
                    mFrameExercicioTreinoFinalizado.setVisibility(View.VISIBLE);
                }
            } else {
                mFrameVisualizarExercicioTreino.setVisibility(View.VISIBLE);
                mFrameExercicioTreinoFinalizado.setVisibility(View.GONE);
                // The name and muscle are joined with " | ", so treino "A" with muscle "Peito"
                // shows "A | Peito".
                mTextNomeTreino.setText(exercicioTreino.getTreino().getNome() + " | " +
                        exercicioTreino.getTreino().getDescricaoMusculo());
                mTextDiaSemana.setText(exercicioTreino.getTreino().getDiaSemana());
                mTextObservacao.setText(exercicioTreino.getObservacao());
                if (exercicioTreino.getExercicio() != null) {
                    ExercicioArquivo exercicioArquivo = new ExercicioArquivo(DetalhaTreinoActivity.this);
                    // Glide decodes whatever buscarGif returns as an animated gif and displays it
                    // in the GifImageView.
                    Glide.with(this).asGif().load(exercicioArquivo.buscarGif(exercicioTreino.getExercicio())).into(mGifExercicio);
                    mTextNomeExercicio.setText(exercicioTreino.getExercicio().getDescricao());
                    mTextSerie.setText(exercicioTreino.getSerie());
                    mTextRepeticao.setText(exercicioTreino.getRepeticao());
                    mTextCarga.setText(exercicioTreino.getCarga());
                    // The rest time is wrapped in text, so a descanso of 60 shows " de 60 Seg.".
                    mTextIntervalo.setText(" de " +exercicioTreino.getDescanso() + " Seg.");
                }
            }
        }
    }
}
