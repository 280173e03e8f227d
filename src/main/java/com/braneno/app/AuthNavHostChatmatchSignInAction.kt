/*
 * Wraps AuthNavHost's onSignIn as a no-argument function reference that carries its callback, nav
 * controller and start destination.
 */
package com.braneno.app

import androidx.navigation.NavHostController
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/**
 * Arity 0, the name and the JVM signature given to the superclass describe the referenced
 * onSignIn.
 */
internal class AuthNavHostChatmatchSignInAction(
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
        `AuthNavHost$onSignIn`(onSignedIn, navController, startDestination)
    }
}
