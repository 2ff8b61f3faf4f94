package app.model2

/** The member's library (member/library) has the shape of the bookshelf groups: one class, two names. */
typealias MemberContentShelf = ContentMemberShelf
