package details

import app.library.details.ContentIdCallback
import app.ui.menu.MenuAdapter

/**
 * What a details page needs from its host beyond SwipeRefreshListFragment.Listener: a contributor
 * tap (onItemClick) and a content id to hand back (onContentIdReceived).
 */
interface ContentActionListener : MenuAdapter.OnItemClickListener, ContentIdCallback
