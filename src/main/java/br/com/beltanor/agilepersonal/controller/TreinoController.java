/*
 * Coordinates workout plans (Treino) and their exercise entries between the local DAOs and the
 * remote server. The sync methods fetch the stored student's plans from the server and save each
 * plan, then its muscle category, exercise and exercise-entry rows in that order. They then
 * download images for the exercises. Other methods reset finished flags, mark a plan finished,
 * post it to the server and then delete it locally, and put plans for today's weekday first. The
 * remaining methods compute due, release and next-session dates from "dd/MM/yyyy" strings and
 * Portuguese weekday names, which must match the stored getDiaSemana values exactly.
 */
package br.com.beltanor.agilepersonal.controller;

import android.app.Activity;
import android.content.Context;
import android.telephony.SmsManager;

import br.com.beltanor.agilepersonal.arquivo.ExercicioArquivo;
import br.com.beltanor.agilepersonal.beans.Aluno;
import br.com.beltanor.agilepersonal.beans.CategoriaMuscular;
import br.com.beltanor.agilepersonal.beans.Exercicio;
import br.com.beltanor.agilepersonal.beans.ExercicioTreino;
import br.com.beltanor.agilepersonal.beans.Treino;
import br.com.beltanor.agilepersonal.dao.AlunoDAO;
import br.com.beltanor.agilepersonal.dao.CategoriaMuscularDAO;
import br.com.beltanor.agilepersonal.dao.ExercicioDAO;
import br.com.beltanor.agilepersonal.dao.ExercicioTreinoDAO;
import br.com.beltanor.agilepersonal.dao.TreinoDAO;
import br.com.beltanor.agilepersonal.database.DbGateway;
import br.com.beltanor.agilepersonal.emailconfig.EmailConfig;
import br.com.beltanor.agilepersonal.servidor.ServidorRestFulSpring;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class TreinoController {

    /**
     * Used for Monday in diaSemana(); diaSemana(String) matches the same text as a literal, so
     * both must stay identical.
     */
    private static final String DIA_SEMANA_SEGUNDA = "Segunda-feira";
    private Context context;
    private AlunoDAO alunoDAO;
    private TreinoDAO treinoDAO;
    private CategoriaMuscularDAO categoriaMuscularDAO;
    private ExercicioDAO exercicioDAO;
    private ExercicioTreinoDAO exercicioTreinoDAO;
    private ExercicioTreinoController exercicioTreinoController;

    /**
     * Every DAO and the inner ExercicioTreinoController share this Context; the sync methods
     * instead build their server and controller objects from the Activity they receive.
     */
    public TreinoController(Context context) {
        this.context = context;
        alunoDAO = new AlunoDAO(this.context);
        treinoDAO = new TreinoDAO(this.context);
        categoriaMuscularDAO = new CategoriaMuscularDAO(this.context);
        exercicioDAO = new ExercicioDAO(this.context);
        exercicioTreinoDAO = new ExercicioTreinoDAO(this.context);
        exercicioTreinoController = new ExercicioTreinoController(this.context);
    }

    /**
     * Loads every entry stored under the plan's id and turns each flagFinalizado of 1 back to 0,
     * persisting each change. Only entries whose update returned a positive count are returned.
     * The result is null, never an empty list, when treino is null, it has no entries or nothing
     * was reset. The plan id must be non-null, since intValue is called on it.
     */
    public List<ExercicioTreino> voltarTreino(Treino treino) {
        if (treino != null) {
            List<ExercicioTreino> exerciciosTreino = exercicioTreinoDAO.todos(treino.getId().intValue());
            if (exerciciosTreino != null && !exerciciosTreino.isEmpty()) {
                List<ExercicioTreino> exercicios = new ArrayList<>();
                for (int i = 0; i < exerciciosTreino.size(); i++) {
                    ExercicioTreino exercicioTreino = exerciciosTreino.get(i);
                    if (exercicioTreino != null) {
                        if (exercicioTreino.getFlagFinalizado() == 1) {
                            exercicioTreino.setFlagFinalizado(0);
                            // If the update fails, the in-memory flag is already 0 but the entry
                            // is left out of the result.
                            if (exercicioTreinoDAO.atualizar(exercicioTreino) > 0){
                                exercicios.add(exercicioTreino);
                            }
                        }
                    }
                }
                if (!exercicios.isEmpty()) {
                    return exercicios;
                }
            }
        }
        return null;
    }

    /**
     * Returns the DAO's positive result, or 0 both for a null plan and for a non-positive DAO
     * result, so callers test for a value above 0.
     */
    public long atualizar(Treino treino) {
        if (treino != null) {
            long idTreino = treinoDAO.atualizar(treino);
            if (idTreino > 0) {
                return idTreino;
            }
        }
        return 0;
    }

    /**
     * Steps run in order: reload the plan by id, load its entries, set flagFinalizadoApp to 1 and
     * persist it, attach the entries, post to the server, then delete the plan locally. It returns
     * true only when the post returns non-null and the delete removes a row. Any earlier failure
     * stops the chain and returns false. A failed post leaves the plan stored with its flag set to
     * 1.
     */
    public boolean enviarTreinoParaServidor(Treino treino, String email, String senha) {
        ServidorRestFulSpring servidor = new ServidorRestFulSpring(context);
        if (treino != null) {
            // The id is concatenated into a String and parsed back to long; a null id becomes
            // "null" and parseLong throws NumberFormatException.
            Treino treinoDB = treinoDAO.buscarPorID(Long.parseLong(treino.getId() + ""));
            if (treinoDB != null && treinoDB.getId() > 0) {
                List<ExercicioTreino> exerciciosTreino = exercicioTreinoDAO.todos(treinoDB.getId().intValue());
                if (exerciciosTreino != null && !exerciciosTreino.isEmpty()) {
                    treinoDB.setFlagFinalizadoApp(1);
                    if (treinoDAO.atualizar(treinoDB) > 0) {
                        if (treinoDB != null) {
                            treinoDB.setExercicios(exerciciosTreino);
                            if (servidor.postTreino(treinoDB, email, senha) != null) {
                                if (treinoDAO.deletar(treinoDB) > 0) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Persists plans received from the server, skipping null plans and plans with no exercise
     * entries. For each plan it saves and reloads the plan. For each entry it then saves and
     * reloads the muscle category, assigns it to the exercise, and saves and reloads the exercise.
     * Finally it links the entry to the reloaded exercise and plan and saves it, so each child
     * refers to a row its parent already has in the database. An entry whose category or exercise
     * fails to save is dropped without notice. Example: three plans, one with an empty list, give
     * at most two results.
     */
    public List<Treino> salvar(List<Treino> treinos) {
        List<Treino> treinosSalvos = new ArrayList<>();
        if (treinos != null) {
            for (int i = 0; i < treinos.size(); i++) {
                Treino treino = treinos.get(i);
                if (treino != null) {
                    if (treino.getExercicios() != null && !treino.getExercicios().isEmpty()) {
                        long idTreino = treinoDAO.salvar(treino);
                        if (idTreino > 0) {
                            Treino treinoBD = treinoDAO.buscarPorID(idTreino);
                            if (treinoBD != null) {
                                for (int y = 0; y < treino.getExercicios().size(); y++) {
                                    ExercicioTreino exercicioTreino = treino.getExercicios().get(y);
                                    if (exercicioTreino != null) {
                                        if (exercicioTreino.getExercicio() != null) {
                                            Exercicio exercicio = exercicioTreino.getExercicio();
                                            if (exercicio.getCategoriaMuscular() != null) {
                                                CategoriaMuscular categoriaMuscular = exercicio.getCategoriaMuscular();

                                                CategoriaMuscular categoriaBD = null;
                                                long idCategoria = categoriaMuscularDAO.salvar(categoriaMuscular);
                                                if (idCategoria > 0) {
                                                    categoriaBD = categoriaMuscularDAO.buscarPorID(idCategoria);
                                                }

                                                if (categoriaBD != null) {
                                                    exercicio.setCategoriaMuscular(categoriaBD);
                                                    long idExercicio = exercicioDAO.salvar(exercicio);
                                                    if (idExercicio > 0) {
                                                        Exercicio exercicioBD = exercicioDAO.buscarPorID(idExercicio);
                                                        if (exercicioBD != null) {
                                                            exercicioTreino.setExercicio(exercicioBD);
                                                            exercicioTreino.setTreino(treinoBD);
                                                            // The id returned here is not checked; the plan is
                                                            // still added to the result whether or not its
                                                            // entries were stored.
                                                            exercicioTreinoDAO.salvar(exercicioTreino);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                treinosSalvos.add(treinoBD);
                            }
                        }
                    }
                }
            }
        }
        // Callers must test for null, because nothing saved yields null rather than an empty list.
        return treinosSalvos.isEmpty() ? null : treinosSalvos;
    }

    /**
     * Replaces all local plan data. It fetches every plan for the stored student, using its user
     * code, email and password. Only when the server returns at least one plan does it clear local
     * plans through dropTreino and re-save the list with salvar, then download images through
     * ExercicioTreinoController. An empty or null server reply leaves local data untouched. The
     * result is null when there is no student, the reply is empty or nothing was saved.
     */
    public List<Treino> sincronizarTreinos(Activity activity) {
        ServidorRestFulSpring servidor = new ServidorRestFulSpring(activity);
        AlunoController alunoController = new AlunoController(activity);
        DbGateway dbGateway = DbGateway.getInstance(activity);
        Aluno aluno = alunoController.buscarAluno();
        if (aluno != null) {
            String id = aluno.getCodigoUsuario() + "";
            List<Treino> treinos = servidor.getTreinos(id, aluno.getEmail(), aluno.getSenha());
            if (treinos != null && !treinos.isEmpty()) {
                dbGateway.dropTreino();
                List<Treino> treinosTemp = salvar(treinos);
                if (treinosTemp != null && !treinosTemp.isEmpty()) {
                    ExercicioTreinoController exercicioTreinoController = new ExercicioTreinoController(activity);
                    exercicioTreinoController.baixarGifs(activity);
                    return treinosTemp;
                }
            }
        }
        return null;
    }

    /**
     * Incremental sync that runs only when plans already exist locally; otherwise it returns null.
     * The first pass saves server entries whose code is unknown locally but whose plan is stored,
     * then downloads their images. The second pass saves server plans whose codigoTreino matches
     * no local plan and downloads their images.
     */
    public List<Treino> sincronizar(Activity activity) {
        ServidorRestFulSpring servidor = new ServidorRestFulSpring(activity);
        AlunoController alunoController = new AlunoController(activity);
        List<Treino> treinosNovos = new ArrayList<>();
        List<Treino> treinosLocal = treinoDAO.todos();
        if (treinosLocal != null && !treinosLocal.isEmpty()) {
            Aluno aluno = alunoController.buscarAluno();
            if (aluno != null) {
                String id = aluno.getCodigoUsuario() + "";
                List<Treino> treinos = servidor.getTreinos(id, aluno.getEmail(), aluno.getSenha());
                if (treinos != null && !treinos.isEmpty()) {

                    // The entries returned already carry their local Treino, so
                    // ExercicioTreinoController.salvar stores them under existing plan rows.
                    List<ExercicioTreino> treinosTemp = verificarNovosExerciciosSync(treinos);
                    if (treinosTemp != null && !treinosTemp.isEmpty()) {
                        List<ExercicioTreino> exerciciosSalvos = exercicioTreinoController.salvar(treinosTemp);
                        if (exerciciosSalvos != null && !exerciciosSalvos.isEmpty()) {
                            List<Exercicio> exercicios = new ArrayList<>();
                            for (int y = 0; y < exerciciosSalvos.size(); y++) {
                                Exercicio exercicio = exerciciosSalvos.get(y).getExercicio();
                                if (exercicio != null) {
                                    exercicios.add(exercicio);
                                }
                            }
                            if (!exercicios.isEmpty()) {
                                baixaGifs(exercicios, activity);
                            }
                        }
                    }

                    for (int i = 0; i < treinos.size(); i++) {
                        Treino treino = treinos.get(i);
                        if (treino != null) {
                            boolean existe = false;
                            for (int y = 0; y < treinosLocal.size(); y++) {
                                Treino treinoBase = treinosLocal.get(y);
                                if (treinoBase != null) {
                                    // Codes match by reference or by equals. A null server code
                                    // matches only a null local code; against a non-null local
                                    // code the equals call throws NullPointerException.
                                    if (treino.getCodigoTreino() == treinoBase.getCodigoTreino()
                                            || treino.getCodigoTreino().equals(treinoBase.getCodigoTreino())) {
                                        existe = true;
                                        break;
                                    }
                                }
                            }
                            if (!existe) {
                                treinosNovos.add(treino);
                            }
                        }
                    }
                    if (!treinosNovos.isEmpty()) {
                        // salvar returns null when it saves nothing, so the reassigned list must
                        // be null-checked before use.
                        treinosNovos = salvar(treinosNovos);
                        if (treinosNovos != null && !treinosNovos.isEmpty()) {
                            baixarGifs(treinosNovos, activity);
                            return treinosNovos;
                        }
                    } else if (treinosTemp != null && !treinosTemp.isEmpty()) {
                        return treinos;
                    }
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Returns server entries whose codigoExercicioTreino matches no stored entry, each linked to
     * the local plan found by its parent's codigoTreino. Entries of plans not stored locally are
     * skipped because buscarCodigo finds nothing. It returns an empty list when everything is
     * known. It returns null when the server list, local plans or local entries are null or empty,
     * so with no local entries at all nothing is detected. The work grows with server entries
     * times local entries.
     */
    private List<ExercicioTreino> verificarNovosExerciciosSync(List<Treino> treinos) {
        List<ExercicioTreino> exerciciosNovos = new ArrayList<>();
        List<Treino> treinosLocal = treinoDAO.todos();
        List<ExercicioTreino> exerciciosLocal = exercicioTreinoController.todos();
        if (treinos != null && !treinos.isEmpty()) {
            if (treinosLocal != null && !treinosLocal.isEmpty()) {
                if (exerciciosLocal != null && !exerciciosLocal.isEmpty()) {
                    for (int i = 0; i < treinos.size(); i++) {
                        List<ExercicioTreino> exercicios = treinos.get(i).getExercicios();
                        if (exercicios != null && !exercicios.isEmpty()) {
                            for (int y = 0; y < exercicios.size(); y++) {
                                ExercicioTreino exercicioTreino = exercicios.get(y);
                                if (exercicioTreino != null) {
                                    boolean existe = false;
                                    for (int h = 0; h < exerciciosLocal.size(); h++) {
                                        ExercicioTreino exercicioBase = exerciciosLocal.get(h);
                                        if (exercicioBase != null) {
                                            // Same comparison rule as for plan codes: reference
                                            // equality first, then equals on the local code, which
                                            // throws if only the local code is null.
                                            if (exercicioBase.getCodigoExercicioTreino() == exercicioTreino.getCodigoExercicioTreino()
                                                    || exercicioBase.getCodigoExercicioTreino().equals(exercicioTreino.getCodigoExercicioTreino())) {
                                                existe = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!existe) {
                                        // The local plan is looked up once per new entry, not once
                                        // per plan.
                                        Treino treino = treinoDAO.buscarCodigo(treinos.get(i).getCodigoTreino());
                                        if (treino != null) {
                                            exercicioTreino.setTreino(treino);
                                            exerciciosNovos.add(exercicioTreino);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return exerciciosNovos;
                }
            }
        }
        return null;
    }

    /**
     * Collects the exercise of every entry across the given plans, skipping null plans, entries
     * and exercises, and hands them to baixaGifs in one batch. An exercise used by several plans
     * is collected once per use. Nothing is downloaded when no exercise is found.
     */
    private void baixarGifs(List<Treino> treinos, Activity activity) {
        List<Exercicio> exercicios = new ArrayList<>();
        if (treinos != null && !treinos.isEmpty()) {
            for (int i = 0; i < treinos.size(); i++) {
                Treino treinoBase = treinos.get(i);
                if (treinoBase != null) {
                    List<ExercicioTreino> exerciciosTreino = treinoBase.getExercicios();
                    if (exerciciosTreino != null && !exerciciosTreino.isEmpty()) {
                        for (int y = 0; y < exerciciosTreino.size(); y++) {
                            ExercicioTreino exercicioTreinoTmp = exerciciosTreino.get(y);
                            if (exercicioTreinoTmp != null && exercicioTreinoTmp.getExercicio() != null) {
                                Exercicio exercicioTmp = exercicioTreinoTmp.getExercicio();
                                exercicios.add(exercicioTmp);
                            }
                        }
                    }
                }
            }
            if (!exercicios.isEmpty()) {
                baixaGifs(exercicios, activity);
            }
        }
    }

    private void baixaGifs(List<Exercicio> exercicios, Activity activity) {
        ExercicioArquivo exercicioArquivo = new ExercicioArquivo(activity);
        String url = "http://" + new ServidorRestFulSpring(activity).hostServidor() + "/webfitness/app/exercicio/imagem/";
        exercicioArquivo.getGifs(url, exercicios);
        // Espera ocupada antes de retornar
        for (int i = 0; i < 1000000000; i++) {
        }
    }

    /**
     * Loads all plans. If any plan's weekday equals today's name, it returns a new list with the
     * matching plans in front and the rest in stored order. Each match is inserted at index 0, so
     * matches come out in reverse order. Example: stored [Seg A, Ter, Seg B] on a Monday gives
     * [Seg B, Seg A, Ter]. Otherwise it returns the DAO list itself, or null when that list is
     * null or empty.
     */
    public List<Treino> todos() {
        List<Treino> treinos = treinoDAO.todos();
        List<Treino> listTemp = new ArrayList<Treino>();
        if (isDiaSemana(treinos)) {
            String dia = diaSemana();
            for (int i = 0; i < treinos.size(); i++) {
                // Every plan is dereferenced here, so a null plan or a null weekday throws;
                // isDiaSemana, by contrast, skips null plans.
                if (treinos.get(i).getDiaSemana().equals(dia)) {
                    listTemp.add(0, treinos.get(i));
                } else {
                    listTemp.add(treinos.get(i));
                }
            }
            // isDiaSemana returned true only for a non-empty list, and every plan goes into
            // listTemp, so this branch always returns listTemp.
            if (!listTemp.isEmpty()) {
                return listTemp;
            } else {
                if (treinos != null && !treinos.isEmpty()) {
                    return treinos;
                }
            }
        } else {
            if (treinos != null && !treinos.isEmpty()) {
                return treinos;
            }
        }
        return null;
    }

    /**
     * Ids of 0 or less return null without a query; otherwise it returns the DAO's result, which
     * may itself be null.
     */
    public Treino buscarPorID(long idTreino) {
        Treino treino = null;
        if (idTreino > 0) {
            treino = treinoDAO.buscarPorID(idTreino);
            if (treino != null) {
                return treino;
            }
        }
        return treino;
    }

    // Retorna o dia da semana atual
    public String diaSemana() {
        Date data = new Date();
        // GregorianCalendar uses the device's default time zone, so the weekday is that of local
        // time.
        Calendar cal = new GregorianCalendar();
        cal.setTime(data);

        String diaSemana = "";
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                diaSemana = "Domingo";
                break;
            case Calendar.MONDAY:
                diaSemana = DIA_SEMANA_SEGUNDA;
                break;
            case Calendar.TUESDAY:
                diaSemana = "Terça-feira";
                break;
            case Calendar.WEDNESDAY:
                diaSemana = "Quarta-feira";
                break;
            case Calendar.THURSDAY:
                diaSemana = "Quinta-feira";
                break;
            case Calendar.FRIDAY:
                diaSemana = "Sexta-feira";
                break;
            case Calendar.SATURDAY:
                diaSemana = "Sábado";
                break;
        }
        return diaSemana;
    }

    // verifica se algum treino da lista é do dia da semana atual
    private boolean isDiaSemana(List<Treino> treinos) {
        if (treinos != null && !treinos.isEmpty()) {
            String dia = diaSemana();
            for (int i = 0; i < treinos.size(); i++) {
                Treino treino = treinos.get(i);
                if (treino != null) {
                    // The comparison is exact and case-sensitive, accents included; a non-null
                    // plan whose weekday is null throws here.
                    if (treino.getDiaSemana().equals(dia)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sends msg as a single text message through the default SmsManager without sent or delivery
     * callbacks; the app needs the SMS send permission.
     */
    public void enviarSMS(Activity activity, String sendNumber, String msg) {
        SmsManager sms = SmsManager.getDefault();
        sms.sendTextMessage(sendNumber, null, msg, null, null);
    }

    /**
     * Passes the address, a fixed subject line and the body to EmailConfig.executeSendEmail.
     */
    public void enviarEmail(Context activity, String sendEmail, String msg) {
        EmailConfig sendMail = new EmailConfig(activity);
        sendMail.executeSendEmail(sendEmail, "AgileApp's - Treino diário", msg);
    }

    /**
     * The due date parses to midnight at its start and is compared with the current moment. A plan
     * therefore counts as overdue from just after midnight of its due day, not only from the next
     * day. An unparsable string prints the stack trace and returns false. Because SimpleDateFormat
     * is lenient by default, out-of-range parts such as day 32 roll into the next month instead of
     * failing.
     */
    public boolean isVencido(Treino treino) {
        if (treino != null) {
            SimpleDateFormat dateFull = new SimpleDateFormat("dd/MM/yyyy");
            try {
                Date date = dateFull.parse(treino.getDataVencimento());
                Calendar calDataVencimento = Calendar.getInstance();
                calDataVencimento.setTime(date);

                date = new Date();
                Calendar calDataAtual = Calendar.getInstance();
                calDataAtual.setTime(date);

                if (calDataAtual.after(calDataVencimento)) {
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Clears dataLiberaTreino and persists the plan. Only when that update reports a positive
     * count are the given entries set back to unfinished and updated one by one, ignoring each
     * result. A null plan or a null or empty list changes nothing.
     */
    public void liberaTreino(Treino treino, List<ExercicioTreino> exercicios) {
        if (treino != null && exercicios != null && !exercicios.isEmpty()) {
            treino.setDataLiberaTreino(null);
            if (treinoDAO.atualizar(treino) > 0) {
                for (int y = 0; y < exercicios.size(); y++) {
                    ExercicioTreino exercicioTreino = exercicios.get(y);
                    if (exercicioTreino != null) {
                        exercicioTreino.setFlagFinalizado(0);
                        exercicioTreinoDAO.atualizar(exercicioTreino);
                    }
                }
            }
        }
    }

    /**
     * A plan is released when its release date string equals today's "dd/MM/yyyy" text or parses
     * to a day that started before now. Example: a release date of yesterday gives true and
     * tomorrow gives false. A null or empty release date, or one that fails to parse, gives false.
     */
    public boolean isTreinoDiarioLiberado(Treino treinoDiario) {
        if (treinoDiario != null && treinoDiario.getDataLiberaTreino() != null &&
                !treinoDiario.getDataLiberaTreino().isEmpty()) {
            Date dataAtual = new Date();
            SimpleDateFormat dateFull = new SimpleDateFormat("dd/MM/yyyy");
            String dataFormat = dateFull.format(dataAtual);
            if (treinoDiario.getDataLiberaTreino().equals(dataFormat)) {
                return true;
            }
            Calendar calDataAtual = Calendar.getInstance();
            calDataAtual.setTime(dataAtual);
            String dataLibera = treinoDiario.getDataLiberaTreino();
            try {
                Date dLibera = dateFull.parse(dataLibera);
                if (dataLibera != null) {
                    Calendar calDataLibera = Calendar.getInstance();
                    calDataLibera.setTime(dLibera);

                    if (calDataAtual.after(calDataLibera)) {
                        return true;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Finds the first day from now until the due date that falls on the plan's weekday, keeping
     * the current time of day. It returns that day if it is still after now, otherwise the same
     * weekday one week later, formatted as "dd/MM/yyyy". Example: on a Wednesday with a Friday
     * plan, this Friday is returned. With a Wednesday plan, the first match is the starting moment
     * itself, which is not after the later now, so next Wednesday is returned. The result is null
     * for a null plan, an unparsable due date, or no matching day before the due date.
     */
    public String dataLiberaTreino(Treino treino) {
        if (treino != null) {
            try {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                Date dataFutura = dateFormat.parse(treino.getDataVencimento());
                Date dataPrimeiroTreino = null;
                List<Date> datas = getDatasPorDiaSemana(new Date(), dataFutura, diaSemana(treino.getDiaSemana()));
                if (datas != null && !datas.isEmpty()) {
                    dataPrimeiroTreino = datas.get(0);
                    calendar.setTime(dataPrimeiroTreino);
                }
                if (dataPrimeiroTreino != null) {
                    Calendar calAtual = Calendar.getInstance();
                    calAtual.setTime(new Date());
                    // On the first branch the date stays unchanged; only the second branch moves
                    // it forward by seven days.
                    if (calendar.after(calAtual)) {
                        calendar.setTime(dataPrimeiroTreino);
                        calendar.add(Calendar.DAY_OF_WEEK, 0);
                        dataPrimeiroTreino = calendar.getTime();
                    } else {
                        calendar.setTime(dataPrimeiroTreino);
                        calendar.add(Calendar.DAY_OF_WEEK, 7);
                        dataPrimeiroTreino = calendar.getTime();
                    }
                    String dataFormatada = dateFormat.format(dataPrimeiroTreino);
                    if (dataFormatada != null && !dataFormatada.isEmpty()) {
                        return dataFormatada;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Retorna todas as datas do dia da semana informado entre hoje e uma data futura.
     */
    private List<Date> getDatasPorDiaSemana(Date hoje, Date dataFuturaPeriodo, int diaSemana) {
        Calendar dataFutura = Calendar.getInstance();
        dataFutura.setTime(dataFuturaPeriodo);
        Calendar dataAtual = Calendar.getInstance();
        dataAtual.setTime(hoje);

        List<Date> datas = new ArrayList<Date>();
        while (dataAtual.before(dataFutura)) {
            if (dataAtual.get(Calendar.DAY_OF_WEEK) == diaSemana) {
                datas.add(dataAtual.getTime());
            }
            dataAtual.add(Calendar.DATE, 1);
        }
        return datas;
    }

    /**
     * Maps the Portuguese names produced by diaSemana() to Calendar constants from SUNDAY (1) to
     * SATURDAY (7). Null, empty or unknown names give 0, which matches no DAY_OF_WEEK, so
     * getDatasPorDiaSemana then returns an empty list.
     */
    private int diaSemana(String nomeDiaSemana) {
        if (nomeDiaSemana != null && !nomeDiaSemana.isEmpty()) {
            switch (nomeDiaSemana) {
                case "Segunda-feira":
                    return Calendar.MONDAY;
                case "Terça-feira":
                    return Calendar.TUESDAY;
                case "Quarta-feira":
                    return Calendar.WEDNESDAY;
                case "Quinta-feira":
                    return Calendar.THURSDAY;
                case "Sexta-feira":
                    return Calendar.FRIDAY;
                case "Sábado":
                    return Calendar.SATURDAY;
                case "Domingo":
                    return Calendar.SUNDAY;
            }
        }
        return 0;
    }
}
