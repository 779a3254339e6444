package myjava.graphic.table;

/** Interface pour avoir une date triable et lisible en même temps. */
public interface SortableDate
{

	/** Date lisible */
	public String getHumanDate();
	/** Date triable */
	public String getSortableDate();

}
