/*
 * Serializable bean for one training session: its codes, name, weekday, muscle description, date
 * strings, difficulty, two completion flags and its list of ExercicioTreino entries. Fields are
 * only set and read through accessors, and no method checks or converts values. toString prints
 * every scalar field but leaves out the exercise list.
 */
package br.com.beltanor.agilepersonal.beans;

import java.io.Serializable;
import java.util.List;

public class Treino implements Serializable {

    /**
     * codigoTreino is a Long while id below is an Integer; both are nullable wrappers and nothing
     * in this class links the two.
     */
    private Long codigoTreino;
    private String nome;
    private String diaSemana;
    private String descricaoMusculo;
    /**
     * Dates are kept as plain strings, so no format is enforced here and any parsing is up to the
     * caller.
     */
    private String dataVencimento;
    private String dificuldade;
    /**
     * Completion is recorded twice, as this boolean and as the int flagFinalizadoApp; each setter
     * updates only its own field, so nothing here keeps the two in step.
     */
    private boolean flagFinalizado;
    private int flagFinalizadoApp;
    private String dataLiberaTreino;
    /**
     * Holds the list reference as given; getExercicios returns that same reference, and it stays
     * null until set.
     */
    private List<ExercicioTreino> exercicios;

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getCodigoTreino() {
        return codigoTreino;
    }

    public void setCodigoTreino(Long codigoTreino) {
        this.codigoTreino = codigoTreino;
    }

    public List<ExercicioTreino> getExercicios() {
        return exercicios;
    }

    public void setExercicios(List<ExercicioTreino> exercicios) {
        this.exercicios = exercicios;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDiaSemana() {
        return diaSemana;
    }

    public void setDiaSemana(String diaSemana) {
        this.diaSemana = diaSemana;
    }

    public String getDescricaoMusculo() {
        return descricaoMusculo;
    }

    public String getDataLiberaTreino() {
        return dataLiberaTreino;
    }

    public void setDataLiberaTreino(String dataLiberaTreino) {
        this.dataLiberaTreino = dataLiberaTreino;
    }

    public void setDescricaoMusculo(String descricaoMusculo) {
        this.descricaoMusculo = descricaoMusculo;
    }

    public String getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(String dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public String getDificuldade() {
        return dificuldade;
    }

    public void setDificuldade(String dificuldade) {
        this.dificuldade = dificuldade;
    }

    public boolean isFlagFinalizado() {
        return flagFinalizado;
    }

    public void setFlagFinalizado(boolean flagFinalizado) {
        this.flagFinalizado = flagFinalizado;
    }

    public int getFlagFinalizadoApp() {
        return flagFinalizadoApp;
    }

    public void setFlagFinalizadoApp(int flagFinalizadoApp) {
        this.flagFinalizadoApp = flagFinalizadoApp;
    }

    @Override
    public String toString() {
        // Leaves out exercicios, so logging a Treino does not print its nested exercise entries.
        return "Treino{" +
                "id=" + id +
                ", codigoTreino=" + codigoTreino +
                ", nome='" + nome + '\'' +
                ", diaSemana='" + diaSemana + '\'' +
                ", descricaoMusculo='" + descricaoMusculo + '\'' +
                ", dataVencimento='" + dataVencimento + '\'' +
                ", dificuldade='" + dificuldade + '\'' +
                ", flagFinalizado=" + flagFinalizado +
                ", flagFinalizadoApp=" + flagFinalizadoApp +
                ", dataLiberaTreino='" + dataLiberaTreino + '\'' +
                '}';
    }
}
