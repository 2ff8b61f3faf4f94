package model

/** The rental status values are the item actions of the same names (Rented, WaitingList, WaitingListed, Block ...). */
typealias RentalStatus = ItemAction

/** The status values a rent button sets, under their other name. */
typealias RentalStatusType = ItemAction
