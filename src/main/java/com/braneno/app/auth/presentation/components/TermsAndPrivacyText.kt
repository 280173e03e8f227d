/*
 * Renders one centered sentence with terms-of-use and privacy-policy links. Tapping either link
 * passes its URL, read from string resources, to the caller's onClick instead of opening it here.
 * The text is an annotated string of four runs in a fixed order: a plain lead-in, the underlined
 * terms link, a plain connector, and the underlined privacy link.
 */
package com.braneno.app.auth.presentation.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.braneno.app.R
import com.braneno.app.core.domain.utils.nSp
import com.braneno.app.ui.theme.systemGray
import com.braneno.app.ui.theme.nunitoRegularTextStyle

@Composable
fun TermsAndPrivacyText(onClick: (String) -> Unit) {

    // Both URLs are resolved during composition, so the link listeners below capture plain strings
    // rather than reading resources when tapped.
    val touUrl = stringResource(R.string.tou_url)
    val privacyPolicyUrl = stringResource(R.string.privacy_policy_url)

    val termsAndPrivacyText = buildAnnotatedString {
        withStyle(
            SpanStyle(
                color = systemGray,
                fontSize = 14.nSp
            )
        ) {
            // The trailing space here and the spaces around the connector text below keep the link
            // words apart from the plain text.
            append(stringResource(R.string.onboarding_terms_part1) + " ")
        }
        withStyle(
            SpanStyle(
                color = systemGray,
                fontSize = 14.nSp,
                textDecoration = TextDecoration.Underline
            )
        ) {
            // Only text appended inside withLink is clickable. The tag just labels the annotation,
            // and the listener forwards touUrl.
            withLink(
                LinkAnnotation.Clickable(
                    tag = "TERMS",
                    linkInteractionListener = {
                        onClick(touUrl)
                    }
                )
            ) {
                append(stringResource(R.string.onboarding_terms_of_use))
            }
        }
        withStyle(
            SpanStyle(
                color = systemGray,
                fontSize = 14.nSp
            )

        ) {
            append(" " + stringResource(R.string.onboarding_terms_part2) + " ")
        }
        withStyle(
            SpanStyle(
                color = systemGray,
                fontSize = 14.nSp,
                textDecoration = TextDecoration.Underline
            )
        ) {
            withLink(
                LinkAnnotation.Clickable(
                    tag = "PRIVACY",
                    linkInteractionListener = {
                        onClick(privacyPolicyUrl)
                    }
                )
            ) {
                append(stringResource(R.string.onboarding_privacy_policy))
            }
        }
    }

    // Every run has its own 14 sp gray SpanStyle, which takes precedence over this base style's
    // color and size. The base style still supplies its font settings and center alignment.
    Text(
        text = termsAndPrivacyText,
        modifier = Modifier.padding(
            start = 2.dp,
            end = 2.dp
        ),
        style = nunitoRegularTextStyle.copy(
            color  = Color.White,
            fontSize = 16.nSp,
            textAlign = TextAlign.Center,
        ),
    )
}
