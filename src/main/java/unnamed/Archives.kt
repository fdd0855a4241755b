// The archives screen's state and list items.
package unnamed

sealed class ArchivesState

object ArchivesLoading : ArchivesState()

class ArchivesError(@JvmField val message: String) : ArchivesState()

class ArchivesLoaded(@JvmField val items: List<DetailsItem>) : ArchivesState()

sealed class DetailsItem(@JvmField val title: String, @JvmField val subtitle: String?, @JvmField val description: String?)

// Played in Archive mode.
class ArchiveItem(title: String, subtitle: String?, description: String?, @JvmField val url: String) :
    DetailsItem(title, subtitle, description)

// Opened in a browser.
class WebLinkItem(title: String, subtitle: String?, description: String?, @JvmField val link: String) :
    DetailsItem(title, subtitle, description)
