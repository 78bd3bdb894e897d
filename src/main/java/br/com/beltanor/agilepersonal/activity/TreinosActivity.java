package br.com.beltanor.agilepersonal.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputEditText;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.beltanor.agilepersonal.R;
import br.com.beltanor.agilepersonal.adapter.ItemClickListenerRV;
import br.com.beltanor.agilepersonal.adapter.TreinoRVAdapter;
import br.com.beltanor.agilepersonal.adapter.TreinoSpinnerAdapter;
import br.com.beltanor.agilepersonal.arquivo.AlunoArquivo;
import br.com.beltanor.agilepersonal.arquivo.ExercicioArquivo;
import br.com.beltanor.agilepersonal.beans.Aluno;
import br.com.beltanor.agilepersonal.beans.Exercicio;
import br.com.beltanor.agilepersonal.beans.ExercicioTreino;
import br.com.beltanor.agilepersonal.beans.Professor;
import br.com.beltanor.agilepersonal.beans.Treino;
import br.com.beltanor.agilepersonal.controller.AlunoController;
import br.com.beltanor.agilepersonal.controller.ExercicioTreinoController;
import br.com.beltanor.agilepersonal.controller.ProfessorController;
import br.com.beltanor.agilepersonal.controller.TreinoController;
import br.com.beltanor.agilepersonal.dao.ExercicioDAO;
import br.com.beltanor.agilepersonal.servidor.ServidorRestFulSpring;
import br.com.beltanor.agilepersonal.util.Util;

import java.util.List;

/**
 * One instance serves as listener for the drawer menu, the workout spinner and taps on exercise
 * rows, so all three routes end in methods of this class.
 */
public class TreinosActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        AdapterView.OnItemSelectedListener, ItemClickListenerRV {

    /**
     * Backs the spinner: positions reported to onItemSelected index into this list, so it is
     * replaced together with the spinner adapter in updateSpinner and never changed on its own.
     */
    private List<Treino> treinos;
    /**
     * Workout re-read by id on each spinner selection; the Informar, Voltar and Enviar buttons act
     * on it and do nothing while it is null.
     */
    private Treino treinoSelecionado;
    /**
     * Student taken from the intent extra "aluno"; forwarded to DetalhaTreinoActivity and to a
     * restarted instance of this activity, and replaced with the stored student when
     * EnviarTreinoServidorTask runs.
     */
    private Aluno aluno;
    /**
     * Loaded once in onCreate, and only when a student came in the intent; while null the toolbar
     * has no subtitle and the Informar dialog sends nothing.
     */
    private Professor professor;

    private RecyclerView mRecyclerTreino;
    /**
     * These frames act as alternative panels in the content area, and the methods below show one
     * and hide the others depending on the selected workout's state.
     */
    private FrameLayout mFrameEnviarTreinoDiario, mFrameLoading;
    private Button mButtonInformarProf, mButtonBaixarMaisTreinos, mButtonEnviarTreino, mButtonVoltarTreino;
    private FrameLayout mFrameFinalizarTreino, mFrameRecyclerTreinos, mFrameSemTreinos;
    private Spinner mSpinnerTreino;

    private ImageView mImageFotoAluno;
    private TextView mTextNomeAluno, mTextEmailAluno, mTextHoje;
    private TextView mTextDataLiberaTreino;
    private LinearLayout mLinearHoje, mLinearSpinner;

    private TreinoController treinoController;
    private AlunoController alunoController;
    private ProfessorController professorController;
    private ExercicioTreinoController exercicioTreinoController;

    private TreinoRVAdapter mTreinoRVAdapter;
    private TreinoSpinnerAdapter mTreinoSpinnerAdapter;
    /**
     * Exercises of the selected workout; the same list feeds the RecyclerView adapter and onClick,
     * so a tapped row position maps straight to an element here.
     */
    private List<ExercicioTreino> exercicioTreinos;

    private ActionBarDrawerToggle toggle;
    /**
     * Single progress dialog shared by all tasks: each task assigns it in onPreExecute and
     * dismisses it in onPostExecute, so if two tasks overlap the later assignment replaces the
     * reference the earlier one will dismiss.
     */
    private ProgressDialog mProgress;

    private AlunoArquivo alunoArquivo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treinos);

        mRecyclerTreino = findViewById(R.id.recycle_treinos);
        mFrameEnviarTreinoDiario = findViewById(R.id.frame_envio_treino_diario);
        mFrameLoading = findViewById(R.id.frame_loading);
        mFrameFinalizarTreino = findViewById(R.id.frame_treino_finalizado);
        mFrameRecyclerTreinos = findViewById(R.id.frame_lista_treinos);
        mFrameSemTreinos = findViewById(R.id.frame_sem_treino);
        mLinearHoje = findViewById(R.id.linear_hoje);
        mLinearSpinner = findViewById(R.id.linear_spinner);
        mSpinnerTreino = findViewById(R.id.spinner_treinos);
        mTextHoje = findViewById(R.id.text_hoje);
        mTextDataLiberaTreino = findViewById(R.id.text_data_libera_treino);

        mButtonInformarProf = findViewById(R.id.button_informar_prof);
        mButtonBaixarMaisTreinos = findViewById(R.id.button_baixar_mais_treinos);
        mButtonEnviarTreino = findViewById(R.id.button_enviar_treino);
        mButtonVoltarTreino = findViewById(R.id.button_voltar_treino);

        // Created before the first call to diaSemana and before any task runs, since setupRecycler
        // and EnviarTreinoServidorTask use this field without creating their own.
        treinoController = new TreinoController(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerLayout = navigationView.getHeaderView(0);

        mTextNomeAluno = headerLayout.findViewById(R.id.text_nome_usuario_header);
        mTextEmailAluno = headerLayout.findViewById(R.id.text_email_usuario_header);
        mImageFotoAluno = headerLayout.findViewById(R.id.image_usuario_header);

        // Extras may be absent; then aluno stays null, the header keeps its layout defaults and no
        // professor is loaded, which later disables the Informar dialog and the nav_treino
        // restart.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            aluno = (Aluno) extras.getSerializable("aluno");
            if (aluno != null) {

                alunoController = new AlunoController(this);
                // Reads the stored profile photo; a null bitmap leaves the header image from the
                // layout in place.
                Bitmap bitmap = alunoController.buscaFoto(this);

                if (bitmap != null) {
                    mImageFotoAluno.setImageBitmap(bitmap);
                }

                toolbar.setTitle(aluno.getNome());
                mTextNomeAluno.setText(aluno.getNome());
                mTextEmailAluno.setText(aluno.getEmail());

                professorController = new ProfessorController(this);
                professor = professorController.buscarProfessor();

                if (professor != null) {
                    toolbar.setSubtitle("Profª " + professor.getNome());
                }
            }
        }

        // The weekday text can be null or empty, in which case "---" is shown instead.
        String diaSemanaAtual = treinoController.diaSemana();
        mTextHoje.setText(diaSemanaAtual == null || diaSemanaAtual.isEmpty() ? "---" : diaSemanaAtual);

        mSpinnerTreino.setOnItemSelectedListener(this);

        setSupportActionBar(toolbar);

        mButtonInformarProf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both dialog buttons are inert until a spinner selection has set
                // treinoSelecionado.
                if (treinoSelecionado != null) {
                    dialogInformaProfessor(treinoSelecionado);
                }
            }
        });

        mButtonVoltarTreino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (treinoSelecionado != null) {
                    dialogVoltaTreino(treinoSelecionado);
                }
            }
        });

        mButtonBaixarMaisTreinos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs no selection, because it is also the way to fetch workouts when none are
                // stored yet.
                dialogBaixarNovosTreinos();
            }
        });

        mButtonEnviarTreino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (treinoSelecionado != null) {
                    // A new task object is created on each click because an AsyncTask instance can
                    // be executed only once.
                    new EnviarTreinoServidorTask().execute();
                }
            }
        });

        // Starts the first load: TreinoTask shows the loading frame, fills the spinner and then
        // reveals the list.
        new TreinoTask().execute();
    }

    /**
     * Atualiza e preenche o spinner com todos treinos do aluno
     */
    private boolean updateSpinner() {

        // Re-reads the workouts through a fresh controller so that changes written by the sync,
        // download or redo flows are picked up. Returns true when at least one workout exists and
        // the adapter was set. On a null or empty list it hides the spinner and every workout
        // panel, shows the no-workouts frame and returns false.
        treinoController = new TreinoController(this);
        treinos = treinoController.todos();

        if (treinos != null && !treinos.isEmpty()) {
            mTreinoSpinnerAdapter = new TreinoSpinnerAdapter(this, treinos);
            // Setting a non-empty adapter makes the Spinner report its initial selection through
            // onItemSelected, which re-runs setupRecycler for the first workout.
            mSpinnerTreino.setAdapter(mTreinoSpinnerAdapter);
            return true;
        } else {
            mLinearSpinner.setVisibility(View.GONE);
            mFrameFinalizarTreino.setVisibility(View.GONE);
            mFrameRecyclerTreinos.setVisibility(View.GONE);
            mFrameEnviarTreinoDiario.setVisibility(View.GONE);
            mFrameSemTreinos.setVisibility(View.VISIBLE);
        }
        return false;
    }

    /**
     * Método para configurar a Recycler de treinos
     */
    private void setupRecycler() {

        // Picks the panel for treinoSelecionado. An expired workout shows the finished frame. When
        // a release date is set and today the workout is released, it is released again and the
        // list shown. When not released and all exercises are done, the send panel shows the
        // release date. Otherwise the list shows. Without a release date, done exercises lead to
        // the send panel and anything else to the list.
        exercicioTreinoController = new ExercicioTreinoController(this);

        if (treinoSelecionado != null) {
            // The id is a wrapper object converted to int for the exercise lookup.
            exercicioTreinos = exercicioTreinoController.todos(treinoSelecionado.getId().intValue());

            if (treinoController.isVencido(treinoSelecionado)) {
                mFrameRecyclerTreinos.setVisibility(View.GONE);
                mFrameEnviarTreinoDiario.setVisibility(View.GONE);
                mFrameFinalizarTreino.setVisibility(View.VISIBLE);
            } else {
                if (treinoSelecionado.getDataLiberaTreino() != null) {
                    if (treinoController.isTreinoDiarioLiberado(treinoSelecionado)) {
                        // Runs before montaRecycler so the adapter is built only after the
                        // controller has processed the released workout and its exercise list.
                        treinoController.liberaTreino(treinoSelecionado, exercicioTreinos);
                        montaRecycler();
                    } else if (exercicioTreinoController.concluidos(exercicioTreinos)) {
                        // The text completes a sentence in the send panel, telling the student
                        // when this workout will be available again.
                        mTextDataLiberaTreino.setText("o mesmo estará disponível em " + treinoSelecionado.getDataLiberaTreino());
                        mFrameRecyclerTreinos.setVisibility(View.GONE);
                        mFrameEnviarTreinoDiario.setVisibility(View.VISIBLE);
                    } else montaRecycler();
                } else {
                    if (exercicioTreinoController.concluidos(exercicioTreinos)) {
                        mTextDataLiberaTreino.setText("o mesmo estará disponível em " + treinoSelecionado.getDataLiberaTreino());
                        mFrameRecyclerTreinos.setVisibility(View.GONE);
                        mFrameEnviarTreinoDiario.setVisibility(View.VISIBLE);
                    } else montaRecycler();
                }
            }
        }
    }

    /**
     * Rotina de montagem da Recycler
     */
    private void montaRecycler() {
        // Hides the other two panels so that only the exercise list is visible.
        mFrameFinalizarTreino.setVisibility(View.GONE);
        mFrameEnviarTreinoDiario.setVisibility(View.GONE);
        mFrameRecyclerTreinos.setVisibility(View.VISIBLE);

        mRecyclerTreino.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // A new adapter is built over exercicioTreinos on each call, so the list always reflects
        // the latest selection.
        mTreinoRVAdapter = new TreinoRVAdapter(this, exercicioTreinos);
        mRecyclerTreino.setAdapter(mTreinoRVAdapter);

        // Registers this activity so taps come back to onClick with the row position.
        mTreinoRVAdapter.setItemClickListenerRV(this);
    }

    /**
     * Evento de clique ou toque em um item do Recycler
     */
    @Override
    public void onClick(View v, int index) {

        // The index is the adapter position, which points into exercicioTreinos because
        // montaRecycler built the adapter from that list. A null or empty list makes the tap do
        // nothing.
        if (exercicioTreinos != null && !exercicioTreinos.isEmpty()) {

            ExercicioTreino exercicioTreino = exercicioTreinos.get(index);

            if (exercicioTreino != null) {
                Intent intentDetalha = new Intent(TreinosActivity.this, DetalhaTreinoActivity.class);
                Bundle bundle = new Bundle();

                // Student and professor are passed only when known; the exercise itself is always
                // included for DetalhaTreinoActivity.
                if (aluno != null) bundle.putSerializable("aluno", aluno);
                if (professor != null) bundle.putSerializable("professor", professor);

                bundle.putSerializable("exercicioTreino", exercicioTreino);
                intentDetalha.putExtras(bundle);
                startActivity(intentDetalha);
            }
        }
    }

    /**
     * Evento de seleção de item do Spinner
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Fresh controllers are created on every selection, and setupRecycler then uses them.
        exercicioTreinoController = new ExercicioTreinoController(this);
        treinoController = new TreinoController(this);

        if (treinos != null && !treinos.isEmpty()) {
            // The position indexes treinos, the same list the current spinner adapter was built
            // from.
            Treino treinoTemp = treinos.get(position);

            if (treinoTemp != null) {
                // Reloads the workout by id so its stored state drives the panels, not the copy
                // held by the spinner list; a null result leaves the previous panels on screen.
                treinoSelecionado = treinoController.buscarPorID(treinoTemp.getId().intValue());

                if (treinoSelecionado != null) {
                    setupRecycler();
                }
            }
        }
    }

    /**
     * Nothing to do: the previous treinoSelecionado and panels are kept.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Dialog para baixar novos treinos
     */
    private void dialogBaixarNovosTreinos() {

        // The stored student decides whether the dialog gets buttons at all. With none stored,
        // only the password field appears and the dialog can only be dismissed.
        alunoController = new AlunoController(this);
        final Aluno aluno = alunoController.buscarAluno();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.layout_baixar_treinos, null);
        final TextInputEditText senha = view.findViewById(R.id.edit_senha_novos_treinos);

        builder.setView(view);

        if (aluno != null) {
            builder.setPositiveButton("Baixar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // A missing field or a blank password only shows a toast; the dialog closes
                    // anyway, as AlertDialog buttons dismiss it.
                    if (senha == null || senha.getText().toString().trim().isEmpty()) {
                        Toast.makeText(TreinosActivity.this, "Informe a senha", Toast.LENGTH_SHORT).show();
                    } else {
                        Aluno aluno;
                        try {
                            // subLogin checks the typed password. A rejection arrives as
                            // IllegalArgumentException, whose message is shown in an alert, and a
                            // null result starts nothing.
                            aluno = alunoController.subLogin(senha.getText().toString());
                            if (aluno != null) {
                                // The student returned by subLogin, not the stored one, supplies
                                // the credentials used for the download.
                                new BaixarNovosTreinos(aluno).execute();
                            }
                        } catch (IllegalArgumentException iae) {
                            Util.messageAlert(TreinosActivity.this, "Novos treinos", iae.getMessage(), R.drawable.alert);
                        }

                    }
                }
            });

            builder.setNegativeButton("Cancelar", null);
        }
        builder.create().show();
    }

    /**
     * Dialog para recarga as imagens a partir do servidor
     */
    private void dialogRecarregarImagens() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.layout_dialog_recarrega_gifs, null);

        // The two options are read when Baixar is pressed.
        final RadioButton mRadioFotoPerfil = view.findViewById(R.id.radioFotoPerfil);
        final RadioButton mRadioGifs = view.findViewById(R.id.radioGigs);

        builder.setView(view);

        builder.setPositiveButton("Baixar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // With neither option checked only a toast appears. When both are, the profile
                // photo wins, because it is tested first, so exactly one task flag is true.
                if (!mRadioFotoPerfil.isChecked() && !mRadioGifs.isChecked()) {
                    Toast.makeText(TreinosActivity.this, "Escolha uma opção", Toast.LENGTH_LONG).show();
                } else {
                    if (mRadioFotoPerfil.isChecked()) {
                        new TaskBaixarGifs(true, false).execute();
                    } else {
                        new TaskBaixarGifs(false, true).execute();
                    }
                }
            }
        });

        builder.setNegativeButton("Cancelar", null);
        builder.create().show();
    }

    /**
     * Dialog para voltar, refazer o treino
     */
    private void dialogVoltaTreino(final Treino treinoTemp) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.layout_dialog_voltar_treino, null);
        TextView mTextNomeTreino = view.findViewById(R.id.text_dialog_voltar_treino_nome_treino);
        TextView mTextDiaPrevistoVoltaTreino = view.findViewById(R.id.text_dia_previsto_volta_treino);

        if (treinoTemp != null) {
            // Shows the workout as "name | muscle" and the weekday on which it is due again.
            mTextNomeTreino.setText(treinoTemp.getNome() + " | " + treinoTemp.getDescricaoMusculo());
            mTextDiaPrevistoVoltaTreino.setText("Dia previsto para refazê-lo é na(o) próxima(o) " + treinoTemp.getDiaSemana() + ".");
        }

        builder.setView(view);

        builder.setPositiveButton("Refazer", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TreinoController treinoController = new TreinoController(TreinosActivity.this);
                // voltarTreino returns the exercise list of the redone workout. Only a non-empty
                // list refreshes the spinner, which through selection rebuilds the panels.
                List<ExercicioTreino> lista = treinoController.voltarTreino(treinoTemp);

                if (lista != null && !lista.isEmpty()) {
                    updateSpinner();
                }
            }
        });

        builder.setNegativeButton("Cancelar", null);
        builder.create().show();
    }

    /**
     * Mensagem para que o aluno informe o professor
     */
    private void dialogInformaProfessor(final Treino treinoTemp) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.layout_dialog_informar_professor, null);

        TextView mTextNomeTreino = view.findViewById(R.id.text_dialog_info_prof_nome_treino);

        if (treinoTemp != null) {
            // The header shows the workout as "name | muscle", matching the text sent in the
            // e-mail below.
            mTextNomeTreino.setText(treinoTemp.getNome() + " | " + treinoTemp.getDescricaoMusculo());
        }

        builder.setView(view);

        builder.setPositiveButton("Informar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                professorController = new ProfessorController(TreinosActivity.this);
                AlunoController alunoController = new AlunoController(TreinosActivity.this);

                // Needs both the student from the intent and the stored professor; otherwise
                // pressing Informar does nothing.
                if (aluno != null && professor != null) {
                    treinoController = new TreinoController(TreinosActivity.this);

                    // The message names the professor, the student, the student's registration and
                    // the finished workout with its muscle description.
                    String msg = "Olá, " + professor.getNome() + "! Seu(ua) aluno(a) " + aluno.getNome() +
                            ", matrícula: " + aluno.getMatricula() + ", finalizou seu treino diário: " + treinoTemp.getNome() + " | " + treinoTemp.getDescricaoMusculo();

                    // Connectivity is checked before sending; the professor's address is trimmed
                    // before use.
                    if (Util.verificaConexao(TreinosActivity.this)) {
                        treinoController.enviarEmail(TreinosActivity.this, professor.getEmail().trim(), msg);
                    } else {
                        Util.messageAlert(TreinosActivity.this, "Sem conexão", "Verifique sua conexão com a internet", R.drawable.wifi_off);
                    }
                }
            }
        });

        builder.setNegativeButton("Cancelar", null);
        builder.create().show();
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.nav_treino) {

            // Restarts this activity with the same student and finishes the current one, reloading
            // the whole screen; without a student the item only closes the drawer.
            if (aluno != null) {
                Intent intent = new Intent(this, TreinosActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("aluno", aluno);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }

        } else if (id == R.id.nav_sync_treino) {
            // Sync goes through TreinoSyncTask, which reports its own result and refreshes the
            // spinner.
            new TreinoSyncTask().execute();

        } else if (id == R.id.nav_sync_gifs) {

            dialogRecarregarImagens();

        } else if (id == R.id.nav_personal) {
            Intent intentPersonal = new Intent(this, PersonalActivity.class);
            startActivity(intentPersonal);

        } else if (id == R.id.nav_sobre) {
            Intent intentSobre = new Intent(this, SobreActivity.class);
            startActivity(intentSobre);

        } else if (id == R.id.nav_sair) {
            // Leaving sends the user to LoginSubsequenteActivity and finishes this screen so Back
            // does not return to it.
            Intent intentSair = new Intent(this, LoginSubsequenteActivity.class);
            startActivity(intentSair);
            finish();

        } else if (id == R.id.nav_alterar_senha) {
            Intent intentAlterarSenha = new Intent(this, AlterarSenhaActivity.class);
            startActivity(intentAlterarSenha);
        }

        // The drawer is closed for every item, and true is returned so the item counts as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle consume taps on the toolbar's navigation button before the
        // default handling.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Task para baixar novos Treinos do servidor
     */
    private class BaixarNovosTreinos extends AsyncTask<Void, Void, Integer> {

        /**
         * Result codes. onPostExecute handles ERROR, NO_TREINOS and SUCESS. For NET_OFF the alert
         * is already shown from doInBackground, so onPostExecute only dismisses the progress
         * dialog.
         */
        private static final int SUCESS = 1;
        private static final int NO_TREINOS = 2;
        private static final int NET_OFF = -1;
        private static final int ERROR = 0;

        /**
         * Student returned by subLogin; it hides the activity's aluno field within this task.
         */
        private Aluno aluno;
        private ServidorRestFulSpring servidor;

        private ExercicioArquivo exercicioArquivo;

        public BaixarNovosTreinos(Aluno aluno) {
            this.aluno = aluno;
            this.servidor = new ServidorRestFulSpring(TreinosActivity.this);
            this.exercicioArquivo = new ExercicioArquivo(TreinosActivity.this);
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute already runs on the main thread, so runOnUiThread runs the Runnable at
            // once and mProgress is set before doInBackground starts.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgress = ProgressDialog.show(TreinosActivity.this, "Sincronizando treinos", "Baixando. Por favor aguarde...", false, false);
                }
            });
        }

        @Override
        protected Integer doInBackground(Void... params) {

            if (!Util.verificaConexao(TreinosActivity.this)) {
                // doInBackground runs off the main thread, so the alert is posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.messageAlert(TreinosActivity.this, "Sincronização de treinos", "Sem conexão. Por favor verifique sua conxeão com a internet", R.drawable.wifi_off);
                    }
                });
                return NET_OFF;
            }

            if (aluno != null) {

                TreinoController controller = new TreinoController(TreinosActivity.this);
                // Requests the workouts with the student's code, turned into a String by
                // concatenation, plus e-mail and password.
                List<Treino> treinoList = servidor.getTreinos(aluno.getCodigoUsuario() + "", aluno.getEmail(), aluno.getSenha());

                // A null answer and an empty list both end as NO_TREINOS.
                if (treinoList != null) {
                    if (!treinoList.isEmpty()) {

                        // salvar stores the downloaded workouts; if it returns null or empty the
                        // task still reports SUCESS.
                        treinoList = controller.salvar(treinoList);

                        //-- BAIXAR GIFS --//
                        if (treinoList != null && !treinoList.isEmpty()) {

                            ExercicioDAO eDAO = new ExercicioDAO(TreinosActivity.this);
                            List<Exercicio> listaGifs = eDAO.todos();

                            if (listaGifs != null && !listaGifs.isEmpty()) {
                                exercicioArquivo.getGifs("http://" + servidor.hostServidor() + "/webfitness/app/exercicio/imagem/", listaGifs);
                            }

                            for (int i = 0; i < 1000000000; i++) {
                                //espera ocupada
                            }
                            return SUCESS;
                        } else return SUCESS;
                    } else return NO_TREINOS;
                } else return NO_TREINOS;
            }
            // Reached only when no student was given to the task.
            return ERROR;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the main thread, so each runOnUiThread below runs its Runnable immediately.
            switch (result) {
                case ERROR:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util.messageAlert(TreinosActivity.this, "Sincronização de treinos", "Não foi possível verificar a existência de novos treinos. Por favor tente novamente mais tarde.", R.drawable.alert);
                        }
                    });
                    break;

                case NO_TREINOS:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util.messageAlert(TreinosActivity.this, "Sincronização de treinos", "Ainda não existe treinos disponíveis. Contate seu Personal.", R.drawable.alert);
                        }
                    });
                    break;

                case SUCESS:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateSpinner();
                            Util.messageAlert(TreinosActivity.this, "Sincronização Treinos", "Sincronização realizada com sucesso.", R.drawable.check_blue);
                        }
                    });
                    // These run after updateSpinner, so on success they override the no-workouts
                    // layout that updateSpinner sets when the stored list is empty.
                    mFrameFinalizarTreino.setVisibility(View.GONE);
                    mFrameSemTreinos.setVisibility(View.GONE);
                    mLinearSpinner.setVisibility(View.VISIBLE);
                    mFrameRecyclerTreinos.setVisibility(View.VISIBLE);
                    break;
            }
            // Dismissed on every result, including NET_OFF, which has no case of its own.
            mProgress.dismiss();
        }
    }

    /**
     * Task para enviar Treino para o servidor
     */
    private class EnviarTreinoServidorTask extends AsyncTask<Void, Void, Integer> {
        private static final int SUCESS = 1;
        private static final int ERROR = 0;


        @Override
        protected void onPreExecute() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgress = ProgressDialog.show(TreinosActivity.this, "Enviando treino", "Aguarde...", false, false);
                }
            });
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Replaces the activity's aluno with the stored student, whose e-mail and password
            // authenticate the upload.
            alunoController = new AlunoController(TreinosActivity.this);
            aluno = alunoController.buscarAluno();

            if (aluno != null) {
                if (treinoSelecionado != null) {
                    // Every failure, whether no student, no selection or a false result from the
                    // controller, ends as ERROR. On success a spinner refresh is posted to the
                    // main thread, since this runs in the background.
                    if (treinoController.enviarTreinoParaServidor(treinoSelecionado, aluno.getEmail(), aluno.getSenha())) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateSpinner();
                            }
                        });
                        for (int i = 0; i < 10000000; i++) {
                            //espera ocupada
                        }

                        return SUCESS;
                    } else return ERROR;
                } else return ERROR;
            } else return ERROR;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Only two outcomes exist here, and each shows its alert before the progress dialog is
            // dismissed.
            switch (result) {
                case ERROR:
                    Util.messageAlert(TreinosActivity.this, "Treino", "O treino não pode ser enviado. Por favor tente novavente mais tarde.", R.drawable.alert);
                    break;

                case SUCESS:
                    Util.messageAlert(TreinosActivity.this, "Treino", "Treino enviado com sucesso.", R.drawable.check_blue);
                    break;
            }
            mProgress.dismiss();
        }
    }

    /**
     * Task para sincronizar os treinos com o servidor
     */
    private class TreinoSyncTask extends AsyncTask<Void, Void, Integer> {

        private static final int SUCESS = 1;
        private static final int NO_TREINOS = 2;
        private static final int NET_OFF = -1;
        private static final int ERROR = 0;

        /**
         * This task keeps its own controller, created on the main thread in the constructor,
         * separate from the activity's.
         */
        private TreinoController treinoController;

        TreinoSyncTask() {
            treinoController = new TreinoController(TreinosActivity.this);
        }

        @Override
        protected void onPreExecute() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgress = ProgressDialog.show(TreinosActivity.this, "Sincronizando treinos", "Sincronizando com o servidor. Por favor aguarde...", false, false);
                }
            });
        }

        @Override
        protected Integer doInBackground(Void... params) {

            // doInBackground returns only NET_OFF, NO_TREINOS or SUCESS.
            if (!Util.verificaConexao(TreinosActivity.this)) return NET_OFF;

            // sincronizarTreinos returns the synced workouts; null or empty means there is nothing
            // to show.
            List<Treino> treinoList = treinoController.sincronizarTreinos(TreinosActivity.this);

            if (treinoList == null || treinoList.isEmpty()) return NO_TREINOS;
            else return SUCESS;
        }

        @Override
        protected void onPostExecute(Integer result) {

            switch (result) {
                case ERROR:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util.messageAlert(TreinosActivity.this, "Sincronização de treinos", "Não foi possível verificar a existência de novos treinos. Por favor tente novamente mais tarde.", R.drawable.alert);
                        }
                    });
                    break;

                case NO_TREINOS:
                    // NO_TREINOS also refreshes the spinner, so the screen follows whatever is now
                    // stored, including the no-workouts frame.
                    updateSpinner();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util.messageAlert(TreinosActivity.this, "Sincronização de treinos", "Ainda não existe treinos disponíveis. Contate seu Personal.", R.drawable.alert);
                        }
                    });
                    break;

                case SUCESS:
                    updateSpinner();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util.messageAlert(TreinosActivity.this, "Treinos sincronizados", "Seu plano de treino foi atualizado com sucesso.", R.drawable.check_blue);
                        }
                    });
                    // Applied after updateSpinner, overriding its no-workouts layout so the
                    // spinner and list area are shown.
                    mFrameFinalizarTreino.setVisibility(View.GONE);
                    mFrameSemTreinos.setVisibility(View.GONE);
                    mLinearSpinner.setVisibility(View.VISIBLE);
                    mFrameRecyclerTreinos.setVisibility(View.VISIBLE);
                    break;

                case NET_OFF:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util.messageAlert(TreinosActivity.this, "Sincronização de treinos", "Sem conexão. Por favor verifique sua conxeão com a internet", R.drawable.wifi_off);
                        }
                    });
                    break;
            }
            mProgress.dismiss();
        }
    }

    /**
     * Task para baixar a foto do perfil ou os GIFS
     */
    private class TaskBaixarGifs extends AsyncTask<Void, Void, Integer> {

        private static final int SUCESS = 1;
        private static final int NET_OFF = -1;
        private static final int ERROR = 0;

        /**
         * Exactly one flag is true when started from dialogRecarregarImagens; the profile photo is
         * checked first.
         */
        private boolean flagFotoPerfil = false;
        private boolean flagGifs = false;

        private ExercicioTreinoController exercicioTreinoController;
        private AlunoController alunoController;

        public TaskBaixarGifs(boolean flagFotoPerfil, boolean flagGifs) {
            this.flagFotoPerfil = flagFotoPerfil;
            this.flagGifs = flagGifs;

            this.exercicioTreinoController = new ExercicioTreinoController(TreinosActivity.this);
            this.alunoController = new AlunoController(TreinosActivity.this);
        }

        @Override
        protected void onPreExecute() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgress = ProgressDialog.show(TreinosActivity.this, "Recarregar imagens", "Verificando imagens. Por favor aguarde...", false, false);
                }
            });
        }

        @Override
        protected Integer doInBackground(Void... params) {

            // Without a connection nothing is downloaded and NET_OFF is reported.
            if (!Util.verificaConexao(TreinosActivity.this)) return NET_OFF;

            if (flagFotoPerfil) {
                alunoController.baixarFotoAluno(TreinosActivity.this);
            } else if (flagGifs) {
                exercicioTreinoController.baixarGifs(TreinosActivity.this);
            }
            // SUCESS is returned once the chosen download call finishes, whatever that call did.
            return SUCESS;
        }

        @Override
        protected void onPostExecute(Integer result) {
            switch (result) {
                case ERROR:

                    break;

                case SUCESS:
                    // Refreshes the spinner and, through selection, rebuilds the exercise list.
                    updateSpinner();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (flagFotoPerfil) {
                                // The profile photo uses its own success message, asking for an
                                // app restart so the new photo is applied.
                                Util.messageSucessoFotoAluno(TreinosActivity.this, "Foto do Perfil", "Reinicie a o aplicativo para aplicar as alterações", R.drawable.check_blue);
                            } else if (flagGifs) {
                                Util.messageAlert(TreinosActivity.this, "Recarregar imagens", "Por favor, verifique se as imagens foram recarregadas corretamente. Caso contrário, contate seu personal.", R.drawable.check_blue);
                            }
                        }
                    });
                    break;

                case NET_OFF:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util.messageAlert(TreinosActivity.this, "Recarregar imagens", "Sem conexão. Por favor verifique sua conxeão com a internet", R.drawable.wifi_off);
                        }
                    });
                    break;
            }
            mProgress.dismiss();
        }
    }

    /**
     * Task para atualizar a tela
     */
    private class TreinoTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            // Hides the day row, spinner and finished and empty frames, and shows the loading
            // frame until the list has been loaded.
            mLinearHoje.setVisibility(View.GONE);
            mLinearSpinner.setVisibility(View.GONE);
            mFrameFinalizarTreino.setVisibility(View.GONE);
            mFrameSemTreinos.setVisibility(View.GONE);
            mFrameLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... params) {

            for (int i = 0; i < 10000000; i++) {
                //espera ocupada
            }

            // updateSpinner touches views, so it is posted to the main thread from the background.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateSpinner();
                }
            });
            // Always 1, the value onPostExecute checks for.
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The Runnable was queued on the main thread before the task's result, so treinos has
            // been loaded by the time this reads it.
            if (result == 1) {
                mLinearHoje.setVisibility(View.VISIBLE);
                // The spinner and list are revealed only when workouts exist; otherwise the
                // no-workouts frame that updateSpinner showed stays visible.
                if (treinos != null && !treinos.isEmpty()) {
                    mLinearSpinner.setVisibility(View.VISIBLE);
                    mFrameRecyclerTreinos.setVisibility(View.VISIBLE);
                }
                mFrameLoading.setVisibility(View.GONE);
            }
        }
    }
}
