/*
 * Renders one entry of an in-call chat feed, choosing a composable from the runtime type of the
 * news item. A message entry becomes one line of text: a coloured sender name, then white message
 * text. For the viewer's own message, the sender is shown as the localized "you" string.
 */
package com.braneno.app.call.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.braneno.app.R
import com.braneno.app.call.domain.models.CallGiftNews
import com.braneno.app.call.domain.models.CallJoinNews
import com.braneno.app.call.domain.models.CallMessageNews
import com.braneno.app.call.domain.models.CallNews
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.utils.lang
import com.braneno.app.ui.theme.nunitoBlackTextStyle
import com.braneno.app.ui.theme.primary
import com.braneno.app.ui.theme.yellow

@Composable
fun CallChatItem(news: CallNews) {
    // The when is a statement, so a CallNews subtype not listed here renders nothing.
    when (news) {
        is CallJoinNews -> CallChatJoinItem(news)
        is CallGiftNews -> CallChatGiftItem(news)
        is CallMessageNews -> CallChatMessageItem(news)
    }
}

@Composable
fun CallChatJoinItem(news: CallJoinNews) {

}

@Composable
fun CallChatMessageItem(news: CallMessageNews) {
    // Others' messages use the translation keyed by the current lang, and fall back to the
    // original content when no entry exists for that key.
    val content = if (news.isMine) news.content
    else news.translatedContent[lang] ?: news.content
    val username = if (news.isMine) stringResource(R.string.you)
    else news.username
    Row(
        modifier = Modifier
            .padding(vertical = 4.dp, horizontal = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // One annotated string keeps the name and the message in a single wrapping Text, so a long
        // message flows on under the name.
        Text(text = buildAnnotatedString {
            withStyle(
                SpanStyle(
                    color = if (news.isMine) yellow else primary,
                )
            ) {
                append(username)
            }
            withStyle(SpanStyle(color = Color.White)) {
                append(": ")
                append(content)
            }
        }, style = nunitoBlackTextStyle.copy(
            fontSize = getNSp(14)
        ))
    }
}

@Composable
fun CallChatGiftItem(news: CallGiftNews) {

}
