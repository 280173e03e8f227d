/*
 * Wraps AuthNavHost's onSignIn as a no-argument function reference. Its fields, superclass
 * arguments and target are the same as those of AuthNavHostChatmatchSignInAction.
 */
package com.braneno.app

import androidx.navigation.NavHostController
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

internal class AuthNavHostSignInAction(
    internal val onSignedIn: () -> Unit,
    internal val navController: NavHostController,
    internal val startDestination: Route,
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "onSignIn",
    "AuthNavHost\$onSignIn(Lkotlin/jvm/functions/Function0;Landroidx/navigation/NavHostController;Lcom/braneno/app/Route;)V",
    0,
), Function0<Unit> {

    override fun invoke() {
        // Each call forwards the three captured values unchanged.
        `AuthNavHost$onSignIn`(onSignedIn, navController, startDestination)
    }
}
