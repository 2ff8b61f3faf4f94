/*
 * Stores the given content as the view model's selected content, replacing whatever was selected
 * before.
 */
package app.library.details

import app.content.model.ContentModel

internal class BackupActiveContentCoroutine(private val viewModel: ContentDetailsViewModel, private val content: ContentModel) {
    fun execute(){
        viewModel.selectedContent.value = content
    }
}
