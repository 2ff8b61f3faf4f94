package app.library.viewmodel

import kotlinx.coroutines.CoroutineScope

/** Marks the view model as loading before contents of a subcategory are fetched. */
internal class SubcategoryLoadingStart(private val viewModel: LibraryViewModel) :
    suspend (CoroutineScope) -> kotlin.Unit {
  override suspend fun invoke(scope: CoroutineScope): kotlin.Unit {
    // Unlike the other jobs, no switch to Dispatchers.Main; invoke it on Main.
    viewModel.bannersLoading.value = true
  }
}
