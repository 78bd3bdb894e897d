/*
 * Serializable bean for one exercise: id, Long code, description and the CategoriaMuscular it
 * belongs to, read and written through plain accessors. ExercicioTreino references it, so
 * serializing a plan entry carries the exercise and its category along with it.
 */
package br.com.beltanor.agilepersonal.beans;

import java.io.Serializable;

public class Exercicio implements Serializable {

    private Integer id;
    private Long codigoExercicio;
    private String descricao;
    private CategoriaMuscular categoriaMuscular;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getCodigoExercicio() {
        return codigoExercicio;
    }

    public void setCodigoExercicio(Long codigoExercicio) {
        this.codigoExercicio = codigoExercicio;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public CategoriaMuscular getCategoriaMuscular() {
        return categoriaMuscular;
    }

    public void setCategoriaMuscular(CategoriaMuscular categoriaMuscular) {
        this.categoriaMuscular = categoriaMuscular;
    }
}
