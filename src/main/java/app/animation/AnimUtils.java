package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/**
 * Clase de utilidad para animaciones:
 * - Interpoladores reutilizables
 * - Funciones matemáticas para lerp, parametric blend
 *
 */
public class AnimUtils {

    // Interpoladores
    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
    public static final TimeInterpolator customInterpolatorB = new FastOutSlowInInterpolator();
    public static final TimeInterpolator customInterpolatorC = new FastOutLinearInInterpolator();
    public static final TimeInterpolator customInterpolatorD = new LinearOutSlowInInterpolator();
    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

    // Métodos matemáticos para lerp



    /**
     * Realiza interpolación lineal entre A y B de acuerdo al parametro t
     *
     * @param t 0 - 1
     * @return float interpolado entre a y b de acuerdo al parametro t
     */
    public static float lerp(float a, float b, float t) {
        // t is not clamped: a=0, b=10, t=1.5 gives 15.
        return a + t * (b - a);
    }


    /**
     * Realiza un "lerp facilitado" de modo que, a y b son valores de inicio y
     * final de interpolación, pero en lugar de ir directamente como parámetro
     * de blend, se pueden indicar inicio y fin de un rango, que mapeado contra
     * el valor, retornara el mismo para el "lerp".
     *
     * si se cumple t >= pFin, se retorna b
     * si se cumple t <= pIni, se retorna a
     */
    public static float clampedLerp(float a, float b, float pIni, float pFin, float t) {

        // These checks run before the division, so pIni == pFin never divides by zero. With a=0,
        // b=10, pIni=0.2, pFin=0.6 and t=0.4, the blend factor is 0.5 and the result is 5.
        if (t <= pIni) {
            return a;
        } else if (t >= pFin) {
            return b;
        }

        return lerp(a, b, (t - pIni) / (pFin - pIni));
    }

    /**
     * Realiza interpolación lineal entre A y B de acuerdo al parametro t
     * @param t 0 - 1
     * @return int interpolado (redondeado) entre a y b de acuerdo al parametro t
     */
    public static int lerpInt(int a, int b, float t) {
        // Only the offset is rounded: a=10, b=13, t=0.5 gives 10 + round(1.5) = 12.
        return a + Math.round(t * (b - a));
    }
}
