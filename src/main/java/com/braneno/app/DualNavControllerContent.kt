/*
 * Packages a larger fixed set of screen arguments, including two NavHostControllers, as a
 * two-argument function that can be run later with only a composer and an Int. Every value is
 * captured once at construction. Each invoke rebuilds the argument list in constructor order and
 * returns whatever dualNavControllerContent returns. Compared with AppSourceNavContent, it adds a
 * sixth flag, a sixth action, a fifth one-argument callback and a fourth changed value, and it
 * carries no AppSource.
 */
package com.braneno.app

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.navigation.NavHostController
import com.braneno.app.core.domain.models.User
import com.braneno.app.follow.domain.models.FollowingFollowers

// Holds the arguments of the navigation content and passes them on together with the composer.
class DualNavControllerContent(
    val navController: NavHostController,
    val secondNavController: NavHostController,
    val paddingValues: PaddingValues,
    val firstFlag: Boolean,
    val user: User,
    val secondFlag: Boolean,
    val thirdFlag: Boolean,
    val fourthFlag: Boolean,
    val fifthFlag: Boolean,
    val optionalFlag: Boolean?,
    val firstList: List<*>,
    val secondList: List<*>,
    val sixthFlag: Boolean,
    val fiveArgCallback: Function5<*, *, *, *, *, *>,
    val firstValue: Int?,
    val secondValue: Int?,
    val thirdValue: Int?,
    val twoArgCallback: Function2<*, *, *>,
    val firstOneArgCallback: Function1<*, *>,
    val firstAction: Function0<*>,
    val secondAction: Function0<*>,
    val thirdAction: Function0<*>,
    val fourthAction: Function0<*>,
    val fourArgCallback: Function4<*, *, *, *, *>,
    val fifthAction: Function0<*>,
    val sixthAction: Function0<*>,
    val secondOneArgCallback: Function1<*, *>,
    val followingFollowers: FollowingFollowers,
    val text: String,
    val thirdOneArgCallback: Function1<*, *>,
    val fourthOneArgCallback: Function1<*, *>,
    val fifthOneArgCallback: Function1<*, *>,
    val secondTwoArgCallback: Function2<*, *, *>,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
    val changed3: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * The casts demand a Composer for p1 and a non-null Int for p2; otherwise invoke throws before
     * any content runs.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Both controllers are passed first, and the four captured changed values come before the
        // composer and the per-call Int.
        return dualNavControllerContent(navController, secondNavController, paddingValues, firstFlag, user,
            secondFlag, thirdFlag, fourthFlag, fifthFlag, optionalFlag, firstList, secondList, sixthFlag,
            fiveArgCallback, firstValue, secondValue, thirdValue, twoArgCallback, firstOneArgCallback, firstAction,
            secondAction, thirdAction, fourthAction, fourArgCallback, fifthAction, sixthAction,
            secondOneArgCallback, followingFollowers, text, thirdOneArgCallback, fourthOneArgCallback,
            fifthOneArgCallback, secondTwoArgCallback, changed, changed1, changed2, changed3,
            p1 as Composer, p2 as Int)
    }
}
