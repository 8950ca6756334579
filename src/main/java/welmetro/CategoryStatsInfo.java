/*
 * Immutable value pairing a category's index and name with its nbInbox count.
 */
package welmetro;

public class CategoryStatsInfo {

	public final int categoryIndex;
	public final String categoryName;
	public final int nbInbox;

	public CategoryStatsInfo(int categoryIndex, String categoryName, int nbInbox) {
		this.categoryIndex = categoryIndex;
		this.categoryName = categoryName;
		this.nbInbox = nbInbox;
	}
}
