/*
 * Shared base for the Robolectric tests. Before each test it discards the DbGateway singleton so
 * the app's controllers start on an empty store, marks the device online, starts a
 * ServidorPersonal over stubs/data, and empties the GreenMail sink, which is created whenever it
 * is absent. After each test the server is stopped and Glide is torn down; after the class the
 * sink is stopped. Subclasses drive screens through the helpers: abrir and intent build
 * activities, digitar and clicar act on views, and esperar pumps the main looper until a condition
 * holds. The data helpers load the server's JSON into the store through the real controllers.
 */
package br.com.beltanor.agilepersonal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.beltanor.agilepersonal.activity.RecuperarSenhaActivity;
import br.com.beltanor.agilepersonal.activity.TreinosActivity;
import br.com.beltanor.agilepersonal.beans.Aluno;
import br.com.beltanor.agilepersonal.beans.ExercicioTreino;
import br.com.beltanor.agilepersonal.beans.LembrarSenha;
import br.com.beltanor.agilepersonal.beans.Treino;
import br.com.beltanor.agilepersonal.controller.AlunoController;
import br.com.beltanor.agilepersonal.controller.ExercicioTreinoController;
import br.com.beltanor.agilepersonal.controller.LembrarSenhaController;
import br.com.beltanor.agilepersonal.controller.TreinoController;
import br.com.beltanor.agilepersonal.database.DbGateway;
import br.com.beltanor.agilepersonal.stubs.ServidorPersonal;

import dalvik.system.CloseGuard;

import com.bumptech.glide.Glide;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icegreen.greenmail.util.GreenMail;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The phone (Robolectric), the stand-in server and the mail sink on 127.0.0.1, and a clean store
 * for every test. Plans and students come from the stand-in's own data, stubs/data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public abstract class AppTestBase {

    /**
     * Unknown properties are ignored so a server entry can carry fields a bean lacks, such as the
     * nested "treinos" list on a student entry that is mapped to Aluno.
     */
    protected static final ObjectMapper JSON = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    /**
     * Static, so one mail server outlives each test; a test may stop it and set it to null, and
     * the next setup then creates a fresh one.
     */
    protected static GreenMail sink;
    protected ServidorPersonal servidor;
    protected Context app;

    @Before
    public void prepararTelefone() throws Exception {
        // DbGateway is a process-wide singleton: drop it so each test gets its own empty store.
        CloseGuard.setReporter((mensagem, origem) -> { }); // the dropped singleton leaves its database open: keep that out of the log
        // The name must match the static field declared in DbGateway, or getDeclaredField throws
        // NoSuchFieldException and every test fails in setup.
        Field unico = DbGateway.class.getDeclaredField("dbGateway");
        unico.setAccessible(true);
        unico.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // Online by default; tests that need a dead network call online(false) afterwards.
        online(true);
        // A new server for each test, reading its files from stubs/data relative to the working
        // directory.
        servidor = new ServidorPersonal(new File("stubs/data"));
        if (sink == null) sink = ServidorPersonal.caixaDeCorreio();
        // Emptied before each test so that unicaMensagem can require exactly one message.
        sink.purgeEmailFromAllMailboxes();
    }

    @After
    public void pararServidor() {
        // Stopped after every test so the next test can start its own server.
        servidor.parar();
        // Glide is a process-wide singleton too: a load whose answer was still queued for the
        // reset main looper would stay pending and hold every later load of the same image.
        Glide.tearDown();
    }

    @AfterClass
    public static void pararSink() {
        // Null-checked because a test may already have stopped the sink and cleared it.
        if (sink != null) sink.stop();
        sink = null;
    }

    protected void online(boolean conectado) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With false the active network is null, which the login screen reports by asking the user
        // to check the connection; with true a connected Wi-Fi network is reported.
        shadowOf(cm).setActiveNetworkInfo(!conectado ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper, as the phone would, until the condition holds (at most 30 s). */
    protected static void esperar(BooleanSupplier condicao) throws InterruptedException {
        // The deadline is kept in wall-clock time because the server and mail work runs on threads
        // outside the looper.
        long fim = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < fim) {
            // Each round advances the main looper's clock by 10 ms so posted and delayed callbacks
            // run, then sleeps 10 ms of real time for background threads. Since every round sleeps
            // 10 ms, 30 s allows at most about 3 000 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condicao.getAsBoolean()) return;
            Thread.sleep(10);
        }
        // One last check after the deadline, so a condition that became true during the final
        // sleep still passes; otherwise the test fails with "timed out".
        assertTrue("timed out", condicao.getAsBoolean());
    }

    protected static <T extends Activity> T abrir(Class<T> tela, Intent intent) {
        // setup() drives the activity through create, start, resume and visible, so its views
        // exist and are laid out before the test reads them.
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    protected static Intent intent(Class<?> tela, String chave, java.io.Serializable valor) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tela);
        // A null key gives an intent with no extras, which the tests use for screens that read the
        // stored student.
        if (chave != null) intent.putExtra(chave, valor);
        return intent;
    }

    protected static Intent proxima(Activity tela) {
        // Removes the entry from the shadow's queue, so a second call returns the next started
        // activity or null.
        return shadowOf(tela).getNextStartedActivity();
    }

    protected static void clicar(Activity tela, int id) {
        tela.findViewById(id).performClick();
        // Idling the main looper after the click runs the work the click posted, such as showing a
        // dialog, before the test inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    protected static void digitar(Activity tela, int id, String valor) {
        ((TextView) tela.findViewById(id)).setText(valor);
    }

    /** Waits for the last alert's message that holds the given text. */
    protected static void esperarMensagem(String trecho) throws InterruptedException {
        esperar(() -> ultimaMensagem().contains(trecho));
    }

    protected static String ultimaMensagem() {
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        // Returns an empty string when no alert has been shown, so esperarMensagem keeps polling
        // instead of failing on null; String.valueOf turns a null message into "null".
        return alerta == null ? "" : String.valueOf(shadowOf(alerta).getMessage());
    }

    protected static Dialog ultimoDialogo() {
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest dialog (android.app or support AlertDialog). */
    protected static void botaoDoDialogo(int qual) {
        Dialog dialogo = ultimoDialogo();
        // The latest dialog is either a framework AlertDialog or a support-library one, and both
        // take the DialogInterface constants such as BUTTON_POSITIVE. Any other dialog type throws
        // ClassCastException here.
        View botao = dialogo instanceof AlertDialog ? ((AlertDialog) dialogo).getButton(qual)
                : ((android.support.v7.app.AlertDialog) dialogo).getButton(qual);
        botao.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected JsonNode dadosDoServidor(int indice) throws Exception {
        // The file holds a JSON array of students and indice picks one; JsonNode.get returns null
        // for an index past the end.
        return JSON.readTree(new File("stubs/data/servidor.json")).get(indice);
    }

    /** Stores the stand-in's student (index 0: Ana, 1: Bruno) through the app's controllers. */
    protected Aluno salvarAluno(int indice, boolean lembrar) throws Exception {
        AlunoController controller = new AlunoController(app);
        // Maps the JSON entry onto an Aluno, dropping unknown fields, and saves it. The returned
        // row id is then used to read the student back, so the caller gets what the store actually
        // holds.
        long id = controller.salvar(JSON.treeToValue(dadosDoServidor(indice), Aluno.class));
        if (lembrar) {
            LembrarSenha lembrarSenha = new LembrarSenha();
            // Storing the remember flag as 1 is what makes the returning login prefill the
            // password.
            lembrarSenha.setFlagLembrar(1);
            new LembrarSenhaController(app).salvar(lembrarSenha);
        }
        return controller.buscarPorId(id);
    }

    /** The stand-in's plans of Ana, as beans. */
    protected List<Treino> treinosDoServidor() throws Exception {
        // Wrapped in an ArrayList because the list from Arrays.asList has a fixed size.
        return new ArrayList<>(Arrays.asList(JSON.treeToValue(dadosDoServidor(0).get("treinos"), Treino[].class)));
    }

    protected void salvarTreinos(List<Treino> treinos) {
        new TreinoController(app).salvar(treinos);
    }

    /**
     * Set by comTreinos and sent by abrirTreinos as the "aluno" extra, so comTreinos must run
     * first.
     */
    protected Aluno aluno;

    /** Ana with the given plans of the stand-in's data (A, B, C = 0, 1, 2); C is past its date. */
    protected Aluno comTreinos(int... indices) throws Exception {
        aluno = salvarAluno(0, false);
        List<Treino> todos = treinosDoServidor();
        List<Treino> escolhidos = new java.util.ArrayList<>();
        // Plans are stored in the order the indices are given, e.g. comTreinos(2, 0) stores C and
        // then A.
        for (int i : indices) escolhidos.add(todos.get(i));
        salvarTreinos(escolhidos);
        return aluno;
    }

    protected void guardarImagem(String origem, String destino) throws Exception {
        File arquivo = new File(app.getFilesDir(), destino);
        // Parent folders are created first and any earlier copy is overwritten, so a file from
        // stubs/data can be placed at the path where the app reads it.
        arquivo.getParentFile().mkdirs();
        Files.copy(new File("stubs/data", origem).toPath(), arquivo.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    protected TreinosActivity abrirTreinos() throws Exception {
        TreinosActivity tela = abrir(TreinosActivity.class, intent(TreinosActivity.class, "aluno", aluno));
        // Waits until the loading frame is hidden and one outcome is visible: a row in the list,
        // the finished-plan frame, the daily-send frame or the no-plan frame.
        esperar(() -> !visivel(tela, R.id.frame_loading)
                && (lista(tela).getChildCount() > 0 || visivel(tela, R.id.frame_treino_finalizado)
                || visivel(tela, R.id.frame_envio_treino_diario) || visivel(tela, R.id.frame_sem_treino)));
        return tela;
    }

    protected static boolean visivel(TreinosActivity tela, int id) {
        return tela.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static RecyclerView lista(TreinosActivity tela) {
        return tela.findViewById(R.id.recycle_treinos);
    }

    protected static View linha(TreinosActivity tela, int posicao) {
        // getChildAt counts only row views attached to the list, so a position past the rows on
        // screen returns null; the h1000dp qualifier gives a screen tall enough to keep the rows
        // attached.
        return lista(tela).getChildAt(posicao);
    }

    protected static void finalizar(TreinosActivity tela, int posicao) {
        // Taps the row's finish button, then confirms the dialog it opens with the positive
        // button.
        linha(tela, posicao).findViewById(R.id.imagem_button_finaliza_treino).performClick();
        botaoDoDialogo(AlertDialog.BUTTON_POSITIVE);
    }

    /** Ana with one plan whose exercises are all finished and whose release date is set. */
    protected Treino treinoConcluido(int indice) throws Exception {
        comTreinos(indice);
        TreinoController treinos = new TreinoController(app);
        // Only one plan was saved, so index 0 is that plan with its store id.
        Treino treino = treinos.todos().get(0);
        ExercicioTreinoController exercicios = new ExercicioTreinoController(app);
        // Every exercise is marked finished and saved, then the release date from dataLiberaTreino
        // is stored, so the plan reads as completed.
        for (ExercicioTreino exercicio : exercicios.todos(treino.getId())) {
            exercicio.setFlagFinalizado(1);
            exercicios.atualizar(exercicio);
        }
        treino.setDataLiberaTreino(treinos.dataLiberaTreino(treino));
        treinos.atualizar(treino);
        return treino;
    }

    protected static void pedirSenha(RecuperarSenhaActivity tela, String email) {
        digitar(tela, R.id.edit_email_recuperar_senha, email);
        clicar(tela, R.id.button_recuperar_senha);
    }

    /** Waits for the sink's one mail. */
    protected static MimeMessage unicaMensagem() throws InterruptedException {
        // Requires exactly one message; a second mail makes the size 2, and the wait then times
        // out.
        esperar(() -> mensagens().size() == 1);
        return mensagens().get(0);
    }

    protected static List<MimeMessage> mensagens() {
        // Reads the static sink, so calling this after a test has cleared it throws
        // NullPointerException.
        return Arrays.asList(sink.getReceivedMessages());
    }
}
