/*
 * Maps a progress value t, normally 0 to 1, to an eased fraction, with one ease() override per
 * constant. Each override writes start b = 0, change c = 1 and duration d as locals and plugs them
 * into a closed-form curve. FrameAnimator holds one constant for showing and one for hiding, and
 * calls ease() each frame with frameIndex / frameCount. IN curves start slow, OUT curves end slow,
 * and IN_OUT curves join the two halves at t = 0.5. BACK and ELASTIC curves leave the 0..1 range
 * before settling.
 */
package animation

import ease.Bounce
import ease.EaseMath
import motion.Elastic
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

enum class Easing {

    /**
     * ZERO and FULL ignore t and return a constant, so the moved value stays at one end for the
     * whole run.
     */
    ZERO {

        override fun ease(t: Float) = 0f

    },
    FULL {

        override fun ease(t: Float) = 1f

    },
    LINEAR {

        override fun ease(t: Float) = t

    },
    IN_SINE {

        // Computes 1 - cos(t·π/2): t = 0 gives 0, t = 0.5 gives about 0.293 and t = 1 gives 1.
        override fun ease(t: Float): Float {
            val b = 0f
            val c = 1f
            val d = 1.0
            return -c * cos(t / d * (PI / 2)).toFloat() + c + b
        }

    },
    OUT_SINE {

        // sin(t·π/2) rises fast and then levels off; t = 0.5 gives about 0.707.
        override fun ease(t: Float): Float {
            val b = 0.0
            val c = 1.0
            val d = 1.0
            return (c * sin(t / d * (PI / 2)) + b).toFloat()
        }

    },
    IN_OUT_SINE {

        // cos(π·t) falls from 1 at t = 0 to -1 at t = 1; the result comes from passing it to
        // EaseMath.shiftScale with 1, -0.5 and 0.
        override fun ease(t: Float): Float = EaseMath.shiftScale(cos(PI * t / 1.0).toFloat(), 1f, -0.5f, 0f)

    },
    IN_QUAD {

        override fun ease(t: Float): Float {
            val b = 0.0
            val c = 1.0
            val d = 1.0
            // Plain t², so t = 0.5 gives 0.25.
            return (c * t / d * t + b).toFloat()
        }

    },
    OUT_QUAD {

        override fun ease(t: Float): Float {
            val b = 0f
            val c = 1f
            val d = 1f
            return EaseMath.shiftScale(t / d, 2f, -c * (t / d), b)
        }

    },
    IN_OUT_QUAD {

        override fun ease(t: Float): Float {
            var t = t
            val b = 0f
            val c = 1f
            val d = 0.5f
            // d.let divides t in place and yields the new value for the test. With d = 0.5 the
            // division doubles t, so the run splits at t = 0.5. For example, t = 0.75 becomes 1.5
            // and takes the second branch, where it is lowered to 0.5 and gives -0.5·(0.5·(-1.5) -
            // 1) = 0.875.
            if (d.let { t /= it; t }.toDouble() < 1) return (c / 2 * t * t + b).toFloat()
            t--
            return (-c / 2 * (t * (t - 2) - 1) + b).toFloat()
        }

    },
    IN_CUBIC {

        override fun ease(t: Float): Float {
            val b = 0f
            val c = 1f
            val d = 1f
            return (c * t / d * t * t + b).toFloat()
        }

    },
    OUT_CUBIC {
        override fun ease(t: Float): Float {
            val b = 0f
            val c = 1f
            val d = 1f
            // Computes (t - 1)³ + 1, so t = 0.5 gives 1 - 0.125 = 0.875.
            return (c * ((t / d - 1).let { t -> t * t * t + 1 }) + b).toFloat()
        }

    },
    IN_OUT_CUBIC {
        override fun ease(t: Float): Float {
            var t = t
            val b = 0f
            val c = 1f / 2
            val d = 0.5f
            // c = 0.5 halves each half's output: t = 0.25 doubles to 0.5 and gives 0.5·0.125 =
            // 0.0625.
            if (d.let { t /= it; t }.toDouble() < 1) return (c * t * t * t + b).toFloat()
            // Subtracting 2 moves the second half to -1..0, so the cube climbs to 0 and the +2
            // brings the result to 1 at t = 1.
            t -= 2
            return (c * (t * t * t + 2) + b).toFloat()
        }

    },
    IN_QUART {
        override fun ease(t: Float): Float {
            val b = 0f
            val c = 1f
            val d = 1f
            return (c * t / d * t * t * t + b).toFloat()
        }

    },
    OUT_QUART {
        override fun ease(t: Float): Float {
            val b = 0f
            val c = 1f
            val d = 1f
            // Computes 1 - (t - 1)⁴, the same shape as OUT_CUBIC with a sharper finish.
            return -c * ((t / d - 1).let { t -> t * t * t * t - 1 }) + b
        }

    },
    IN_OUT_QUART {
        override fun ease(t: Float): Float {
            var t = t
            val b = 0f
            val c = 1f / 2
            val d = 0.5f
            if (d.let { t /= it; t }.toDouble() < 1) return (c * t * t * t * t + b).toFloat()
            t -= 2
            // For example, t = 0.75 becomes 1.5 and then -0.5, giving -0.5·(0.0625 - 2) = 0.96875.
            return (-c * (t * t * t * t - 2) + b).toFloat()
        }

    },
    IN_QUINT {

        override fun ease(t: Float): Float {
            val b = 0f
            val c = 1f
            val d = 1f
            return (c * t / d * t * t * t * t + b).toFloat()
        }

    },
    OUT_QUINT {
        override fun ease(t: Float): Float {
            val b = 0f
            val c = 1f
            val d = 1f
            return c * ((t / d - 1).let { t -> t * t * t * t * t + 1 }) + b
        }

    },
    IN_OUT_QUINT {
        override fun ease(t: Float): Float {
            var t = t
            val b = 0f
            val c = 1f / 2
            val d = 0.5f
            if (d.let { t /= it; t }.toDouble() < 1) return (c * t * t * t * t * t + b).toFloat()
            t -= 2
            return (c * (t * t * t * t * t + 2) + b).toFloat()
        }

    },
    IN_EXPO {

        override fun ease(t: Float): Float {
            val b = 0f
            val c = 1f
            val d = 1f
            // The formula would give 2^-10 ≈ 0.00098 at t = 0, so t = 0 returns exactly b to make
            // the run start at 0.
            return if (t == 0f) b else c * 2.0.pow((10 * (t / d - 1)).toDouble()).toFloat() + b
        }

    },
    OUT_EXPO {

        override fun ease(t: Float): Float {
            val b = 0f
            val c = 1f
            val d = 1f
            // The formula would give 1 - 2^-10 at t = 1, so t = 1 returns exactly 1.
            return if (t == 1f) b + c else c * (-2.0.pow((-10 * t / d).toDouble()).toFloat() + 1) + b
        }

    },
    IN_OUT_EXPO {

        override fun ease(t: Float): Float {
            var t = t
            val b = 0f
            val c = 1f
            val d = 0.5f
            // Both ends are pinned for the same reason. In between, t = 0.25 doubles to 0.5 and
            // gives 0.5·2^-5 = 0.015625.
            if (t == 0f) return b
            if (t == 1f) return b + c
            if (d.let { t /= it; t }.toDouble() < 1) return c / 2 * 2.0.pow((10 * (t - 1)).toDouble()).toFloat() + b
            t--
            return c / 2 * (-2.0.pow((-10 * t).toDouble()).toFloat() + 2) + b
        }

    },
    IN_CIRC {

        override fun ease(t: Float): Float {
            val b = 0f
            val c = 1f
            val d = 1f
            return EaseMath.shiftScale(sqrt(1 - (t / d).let { t -> t * t }), c, -c, b)
        }

    },
    OUT_CIRC {

        override fun ease(t: Float): Float {
            val b = 0f
            val c = 1f
            val d = 1f
            // sqrt(1 - (t - 1)²) traces a quarter circle; t = 0.5 gives about 0.866.
            return c * sqrt(1 - (t / d - 1).let { t -> t * t }) + b
        }

    },
    IN_OUT_CIRC {
        override fun ease(t: Float): Float {
            var t = t
            val b = 0f
            val c = 1f
            val d = 0.5f
            // For example, t = 0.25 doubles to 0.5 and gives -0.5·(sqrt(0.75) - 1) ≈ 0.067.
            return if (d.let { t /= it; t }.toDouble() < 1) {
                -0.5f * (sqrt(1 - t * t) - 1) + b
            } else {
                t -= 2
                c * (sqrt(1 - t * t) + 1) * 0.5f + b
            }
        }

    },
    IN_BACK {
        override fun ease(t: Float): Float {
            val b = 0f
            val c = 1f
            val d = 1f
            // s sets how far the curve first dips below 0: t = 0.5 gives 0.25·(0.5·2.70158 -
            // 1.70158) ≈ -0.088.
            val s = 1.70158f
            return (t / d).let { t -> (t * (s + 1) - s) * (c * t * t) + b }
        }

    },
    OUT_BACK {
        override fun ease(t: Float): Float {
            val b = 0f
            val c = 1f
            val d = 1f
            val s = 1.70158f
            // With u = t - 1 the curve overshoots 1 before settling; t = 0.5 gives about 1.088.
            return (t / d - 1).let { t -> ((t * (s + 1) + s) * (t * t) + 1) * c + b }
        }

    },
    IN_OUT_BACK {
        override fun ease(t: Float): Float {
            var t = t
            val b = 0f
            val c = 1f
            val d = 0.5f
            // 1.70158 scaled by 1.525
            val s = 2.5949094f
            if (d.let { t /= it; t }.toDouble() < 1) return (t * (s + 1) - s) * (t * t) * (c / 2) + b
            t -= 2
            return ((t * (s + 1) + s) * (t * t) + 2) * (c / 2) + b
        }

    },
    IN_ELASTIC {
        override fun ease(t: Float): Float {
            val b = 0f
            val c = 1f
            val d = 1f
            // p = 0.3 is the swing period and s = p/4 its phase shift. The 2^(10·(t - 1)) envelope
            // keeps the swings tiny until near the end.
            val p = d * 0.3f
            val a = c
            val s = p / 4
            // Both ends return exact values instead of the sine formula.
            if (t == 0f) return b
            if (t / d == 1f) return b + c
            val t = t / d - 1
            return -(a * 2.0.pow((10 * t).toDouble()).toFloat() * sin((t * d - s) * (2 * PI).toFloat() / p)) + b
        }

    },
    OUT_ELASTIC {
        override fun ease(t: Float) = Elastic.easeOut(t, 0f, 1f, 1f)

    },
    IN_OUT_ELASTIC {
        override fun ease(t: Float): Float {
            var t = t
            val b = 0f
            val c = 1f
            val d = 1f
            // The period here is 0.3·1.5 = 0.45, so s = 0.1125.
            val p = d * (0.3f * 1.5f)
            val a = c
            val s = p / 4
            if (t == 0f) return b
            // d is 1, so this doubles t, and t == 2 marks the end of the run, which returns
            // exactly 1.
            t /= d / 2
            if (t == 2f) return b + c
            // Each half shifts t down by 1, so the first half runs -1..0 under a growing envelope
            // and the second 0..1 under a decaying one. At t = 0.5 the second branch gives
            // sin(-π/2)·0.5 + 1 = 0.5.
            return if (t < 1) {
                t -= 1
                -0.5f * (a * 2.0.pow((10 * t).toDouble()).toFloat() * sin((t * d - s) * (2 * PI).toFloat() / p)) + b
            } else {
                t -= 1
                a * 2.0.pow((-10 * t).toDouble()).toFloat() * sin((t * d - s) * (2 * PI).toFloat() / p) * 0.5f + c + b
            }
        }

    },
    IN_BOUNCE {
        override fun ease(t: Float): Float {
            val b = 0f
            // Runs Bounce.easeOut backwards and flips it, so the bounces come at the start.
            return 1 - Bounce.easeOut(1 - t, 0f, 1f, 1f) + b
        }

    },
    OUT_BOUNCE {
        override fun ease(t: Float) = Bounce.easeOut(t, 0f, 1f, 1f)

    },
    IN_OUT_BOUNCE {

        override fun ease(t: Float): Float {
            val b = 0f
            // The first half plays the IN_BOUNCE shape on doubled t, squeezed into 0..0.5. The
            // second half plays easeOut on 2t - 1, squeezed into 0.5..1.
            return if (t < 0.5f) {
                (1 - Bounce.easeOut(1 - t * 2, 0f, 1f, 1f) + b) * 0.5f + b
            } else Bounce.easeOut(t * 2 - 1, 0f, 1f, 1f) * 0.5f + 0.5f + b
        }

    },
    BUTTON_PUSH {

        // Makes the same call as OUT_ELASTIC under its own constant.
        override fun ease(t: Float) = Elastic.easeOut(t, 0f, 1f, 1f)

    };

    /**
     * Every constant implements this; FrameAnimator passes progress from 0 to 1.
     */
    abstract fun ease(t: Float): Float
}
