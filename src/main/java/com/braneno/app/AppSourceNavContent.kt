/*
 * Packages a fixed set of screen arguments as a two-argument function, so the content can be run
 * again later with only a composer and an Int supplied at call time. Construction captures every
 * value once. Each invoke rebuilds the full argument list in constructor order, hands it to
 * appSourceNavContent and returns whatever that returns.
 */
package com.braneno.app

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.navigation.NavHostController
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.domain.models.enums.AppSource
import com.braneno.app.follow.domain.models.FollowingFollowers

// Holds the arguments of the navigation content and passes them on together with the composer.
class AppSourceNavContent(
    val navController: NavHostController,
    val paddingValues: PaddingValues,
    val user: User,
    val firstFlag: Boolean,
    val secondFlag: Boolean,
    val thirdFlag: Boolean,
    val fourthFlag: Boolean,
    val optionalFlag: Boolean?,
    val firstList: List<*>,
    val secondList: List<*>,
    val fifthFlag: Boolean,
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
    val secondOneArgCallback: Function1<*, *>,
    val appSource: AppSource,
    val followingFollowers: FollowingFollowers,
    val text: String,
    val thirdOneArgCallback: Function1<*, *>,
    val fourthOneArgCallback: Function1<*, *>,
    val secondTwoArgCallback: Function2<*, *, *>,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * p1 must be a Composer and p2 a non-null Int; any other type, or null for p2, makes the casts
     * throw before appSourceNavContent runs.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // The three changed values stay as they were captured at construction, while the Int from
        // each call goes last, after the composer.
        return appSourceNavContent(navController, paddingValues, user, firstFlag, secondFlag, thirdFlag,
            fourthFlag, optionalFlag, firstList, secondList, fifthFlag, fiveArgCallback, firstValue, secondValue,
            thirdValue, twoArgCallback, firstOneArgCallback, firstAction, secondAction, thirdAction, fourthAction,
            fourArgCallback, fifthAction, secondOneArgCallback, appSource, followingFollowers, text,
            thirdOneArgCallback, fourthOneArgCallback, secondTwoArgCallback, changed, changed1, changed2,
            p1 as Composer, p2 as Int)
    }
}
