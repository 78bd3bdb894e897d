/*
 * Sorts ExercicioTreino objects in ascending order of codigoExercicioTreino, for use with Java
 * sorting calls that take a Comparator.
 */
package br.com.beltanor.agilepersonal.util;

import br.com.beltanor.agilepersonal.beans.ExercicioTreino;

import java.util.Comparator;

public class ExercicioTreinoSortByCodigo implements Comparator<ExercicioTreino> {

	@Override
	public int compare(ExercicioTreino exercicioTreino,
			ExercicioTreino outroExercicioTreino) {
		int ordem = 0;

		long codigoOne = exercicioTreino.getCodigoExercicioTreino();
		long codigoTwo = outroExercicioTreino.getCodigoExercicioTreino();

		// Explicit comparisons avoid the overflow that subtracting two long codes and casting to
		// int could cause. For example, codes 7 and 3 give 1, so 7 sorts after 3. Equal codes keep
		// ordem at 0.
		if (codigoOne > codigoTwo) {
			ordem = 1;

		} else if (exercicioTreino.getCodigoExercicioTreino() < outroExercicioTreino
				.getCodigoExercicioTreino()) {
			ordem = -1;
		} else {
			if (exercicioTreino.getCodigoExercicioTreino() ==
					outroExercicioTreino.getCodigoExercicioTreino()) {
			}

		}

		return ordem;
	}

}
