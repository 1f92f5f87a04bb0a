package net.evdavex.auctionhouse.menu;

/**
 * The menu a player has open, recorded in MenuHelper.
 */
public enum MenuType {
	AUCTION,
	PURCHASE_CONFIRMATION,
	SELLING,
	EXPIRED
}
