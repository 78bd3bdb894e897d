/*
 * Tests the controller rules behind the plans screen and the logins directly, without activities.
 * It covers ordering with today's plan first, flags read back, tables dropped on upgrade, expiry
 * and release dates measured against today, the all-finished check, and the checks of the
 * returning login and the password change. Dates are built with hojeMais, so the tests hold on any
 * day they run.
 */
package br.com.beltanor.agilepersonal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.beltanor.agilepersonal.beans.ExercicioTreino;
import br.com.beltanor.agilepersonal.beans.Treino;
import br.com.beltanor.agilepersonal.controller.AlterarSenhaController;
import br.com.beltanor.agilepersonal.controller.AlunoController;
import br.com.beltanor.agilepersonal.controller.ExercicioTreinoController;
import br.com.beltanor.agilepersonal.controller.ProfessorController;
import br.com.beltanor.agilepersonal.controller.TreinoController;
import br.com.beltanor.agilepersonal.database.DbGateway;
import br.com.beltanor.agilepersonal.database.DbHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

/** The rules the plans screen and the logins rest on. */
public class RegrasTest extends AppTestBase {

    /**
     * dd/MM/yyyy, the pattern of the date strings given to the controllers.
     */
    private static final SimpleDateFormat DATA = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Formats today shifted by dias, e.g. hojeMais(-1) is yesterday and hojeMais(7) is the same
     * weekday next week; Calendar rolls the month and year as needed.
     */
    private static String hojeMais(int dias) {
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DATE, dias);
        return DATA.format(dia.getTime());
    }

    private static Treino treino(String diaSemana, String vencimento, String libera) {
        Treino treino = new Treino();
        treino.setDiaSemana(diaSemana);
        treino.setDataVencimento(vencimento);
        treino.setDataLiberaTreino(libera);
        return treino;
    }

    private static ExercicioTreino exercicio(int flagFinalizado) {
        ExercicioTreino exercicio = new ExercicioTreino();
        exercicio.setFlagFinalizado(flagFinalizado);
        return exercicio;
    }

    @Test
    public void todosPoeOTreinoDeHojePrimeiroEDevolveNullSemTreinos() throws Exception {
        TreinoController controller = new TreinoController(app);
        assertNull(controller.todos());
        List<Treino> treinos = treinosDoServidor();
        String hoje = controller.diaSemana();
        // Every plan is moved to a weekday other than today, so no plan belongs to today and the
        // stored order A, B, C stands.
        for (Treino treino : treinos) treino.setDiaSemana(hoje.equals("Domingo") ? "Sábado" : "Domingo");
        salvarTreinos(treinos);
        assertEquals("Treino A", controller.todos().get(0).getNome());

        Treino deHoje = controller.todos().get(1);
        // Making the second plan (B) today's must move it to the front, while A and C keep their
        // order.
        deHoje.setDiaSemana(hoje);
        controller.atualizar(deHoje);
        List<Treino> ordenados = controller.todos();
        assertEquals(List.of("Treino B", "Treino A", "Treino C"), ordenados.stream().map(Treino::getNome).toList());
    }

    @Test
    public void bancoLeOTreinoFinalizadoBuscaSemLinhaEUpgradeRecriaAsTabelas() throws Exception {
        comTreinos(0);
        TreinoController controller = new TreinoController(app);
        Treino treino = controller.todos().get(0);
        treino.setFlagFinalizado(true);
        controller.atualizar(treino);
        assertTrue(controller.buscarPorID(treino.getId()).isFlagFinalizado());
        assertTrue(controller.todos().get(0).isFlagFinalizado());
        // An id with no row gives null.
        assertNull(new ProfessorController(app).buscarPorId(99L));

        // onUpgrade from version 1 to 2 on the live database must leave empty tables, so the plans
        // and the student both read as null afterwards.
        new DbHelper(app).onUpgrade(DbGateway.getInstance(app).openDbWrite(), 1, 2);
        assertNull(controller.todos());
        assertNull(new AlunoController(app).buscarAluno());
    }

    @Test
    public void isVencidoDepoisDaDataDeVencimento() {
        TreinoController controller = new TreinoController(app);
        // A due date of yesterday is expired and one of tomorrow is not; an unparsable date or a
        // null plan counts as not expired rather than throwing.
        assertTrue(controller.isVencido(treino("Domingo", hojeMais(-1), null)));
        assertFalse(controller.isVencido(treino("Domingo", hojeMais(1), null)));
        assertFalse(controller.isVencido(treino("Domingo", "sem data", null)));
        assertFalse(controller.isVencido(null));
    }

    @Test
    public void treinoDiarioLiberadoNoDiaOuDepoisELiberaTreinoZeraOsExercicios() throws Exception {
        TreinoController controller = new TreinoController(app);
        // A plan is released when its release date is today or earlier; a future date or null
        // means not released.
        assertTrue(controller.isTreinoDiarioLiberado(treino("Domingo", hojeMais(30), hojeMais(0))));
        assertTrue(controller.isTreinoDiarioLiberado(treino("Domingo", hojeMais(30), hojeMais(-2))));
        assertFalse(controller.isTreinoDiarioLiberado(treino("Domingo", hojeMais(30), hojeMais(1))));
        assertFalse(controller.isTreinoDiarioLiberado(treino("Domingo", hojeMais(30), null)));

        Treino treino = treinoConcluido(0);
        ExercicioTreinoController exercicios = new ExercicioTreinoController(app);
        // Releasing a concluded plan must clear its release date and reset every exercise's
        // finished flag to 0.
        controller.liberaTreino(treino, exercicios.todos(treino.getId()));
        assertNull(controller.buscarPorID(treino.getId()).getDataLiberaTreino());
        assertTrue(exercicios.todos(treino.getId()).stream().allMatch(e -> e.getFlagFinalizado() == 0));
    }

    @Test
    public void dataLiberaTreinoEOProximoDiaDoTreinoDepoisDeHoje() {
        TreinoController controller = new TreinoController(app);
        String hoje = controller.diaSemana();
        // A plan on today's weekday releases a week ahead, e.g. a Monday plan done on a Monday
        // releases next Monday; a plan on tomorrow's weekday releases tomorrow.
        assertEquals(hojeMais(7), controller.dataLiberaTreino(treino(hoje, hojeMais(30), null)));
        Calendar amanha = Calendar.getInstance();
        amanha.add(Calendar.DATE, 1);
        // Index is DAY_OF_WEEK - 1, because Calendar numbers Sunday as 1 through Saturday as 7.
        String[] nomes = {"Domingo", "Segunda-feira", "Terça-feira", "Quarta-feira", "Quinta-feira", "Sexta-feira", "Sábado"};
        assertEquals(hojeMais(1), controller.dataLiberaTreino(treino(nomes[amanha.get(Calendar.DAY_OF_WEEK) - 1], hojeMais(30), null)));
        // With a due date of today the next training day falls a week past it, and the expected
        // result is null.
        assertNull(controller.dataLiberaTreino(treino(hoje, hojeMais(0), null)));
    }

    @Test
    public void concluidosSoQuandoTodosOsExerciciosEstaoFinalizados() {
        ExercicioTreinoController controller = new ExercicioTreinoController(app);
        // Concluded only when every exercise is finished; an empty list and null both count as not
        // concluded.
        assertTrue(controller.concluidos(List.of(exercicio(1), exercicio(1))));
        assertFalse(controller.concluidos(List.of(exercicio(1), exercicio(0))));
        assertFalse(controller.concluidos(List.of()));
        assertFalse(controller.concluidos(null));
    }

    @Test
    public void subLoginPelaSenhaDoApp() throws Exception {
        salvarAluno(0, false);
        AlunoController controller = new AlunoController(app);
        // A blank password returns null instead of throwing, while a wrong one throws
        // IllegalArgumentException with "Senha inválida".
        assertNull(controller.subLogin(" "));
        assertEquals("Ana Souza", controller.subLogin("ana123").getNome());
        try {
            controller.subLogin("errada");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Senha inválida", e.getMessage());
        }
    }

    @Test
    public void alterarSenhaConfereAtualEConfirmacao() throws Exception {
        salvarAluno(0, false);
        AlterarSenhaController controller = new AlterarSenhaController(app);
        // A blank current password returns false. A wrong current password, a mismatched
        // confirmation or a blank new password each throw and leave the stored password unchanged.
        assertFalse(controller.alterarSenha(" ", "nova456", "nova456"));
        for (String[] errado : new String[][] {{"errada", "nova456", "nova456"}, {"ana123", "nova456", "outra789"}, {"ana123", " ", " "}}) {
            try {
                controller.alterarSenha(errado[0], errado[1], errado[2]);
                fail();
            } catch (IllegalArgumentException e) {
                assertEquals("ana123", new AlunoController(app).buscarAluno().getSenhaApp());
            }
        }
        // Only a correct current password with a matching confirmation returns true and stores the
        // new password.
        assertTrue(controller.alterarSenha("ana123", "nova456", "nova456"));
        assertEquals("nova456", new AlunoController(app).buscarAluno().getSenhaApp());
    }
}
