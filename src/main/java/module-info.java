/**
 * Exports the CSVL package and needs the desktop module plus Commons CSV.
 */
module CSVLighterNaN{
	requires java.desktop;
	requires org.apache.commons.csv;
	exports CSVL;
}
