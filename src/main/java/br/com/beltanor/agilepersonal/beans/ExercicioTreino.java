/*
 * Links one Exercicio to one Treino and carries the prescription for that pairing: a note, sets,
 * repetitions, load and rest, all kept as free text, plus a finished flag. The accessors are plain
 * and do no checks. The flag is what the plan rules read to decide whether a plan is concluded,
 * and releasing a plan again resets it.
 */
package br.com.beltanor.agilepersonal.beans;

import java.io.Serializable;

public class ExercicioTreino implements Serializable {

    private Integer id;
    private Long codigoExercicioTreino;
    private Treino treino;
    private Exercicio exercicio;
    private String observacao;
    /**
     * These four fields are Strings, so values are stored exactly as given, and nothing in this
     * class parses or range-checks them.
     */
    private String serie;
    private String repeticao;
    private String carga;
    private String descanso;
    /**
     * A primitive int, so a new instance starts at 0; the tests treat 1 as finished and 0 as
     * pending.
     */
    private int flagFinalizado;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getCodigoExercicioTreino() {
        return codigoExercicioTreino;
    }

    public void setCodigoExercicioTreino(Long codigoExercicioTreino) {
        this.codigoExercicioTreino = codigoExercicioTreino;
    }

    public Treino getTreino() {
        return treino;
    }

    public void setTreino(Treino treino) {
        this.treino = treino;
    }

    public Exercicio getExercicio() {
        return exercicio;
    }

    public void setExercicio(Exercicio exercicio) {
        this.exercicio = exercicio;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getRepeticao() {
        return repeticao;
    }

    public void setRepeticao(String repeticao) {
        this.repeticao = repeticao;
    }

    public String getCarga() {
        return carga;
    }

    public void setCarga(String carga) {
        this.carga = carga;
    }

    public String getDescanso() {
        return descanso;
    }

    public void setDescanso(String descanso) {
        this.descanso = descanso;
    }

    public int getFlagFinalizado() {
        return flagFinalizado;
    }

    public void setFlagFinalizado(int flagFinalizado) {
        this.flagFinalizado = flagFinalizado;
    }
}
