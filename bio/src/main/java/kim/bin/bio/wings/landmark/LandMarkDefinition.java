/*
 * Describes a landmark scheme: an array of LandMarkLocation indexed by landmark number, a name,
 * two user-chosen marks and an optional LandMarkSubset. Methods with subset numbering take a
 * position within the subset and translate it through subset.getLocation to the full landmark
 * index before reading or writing locations.
 */
package kim.bin.bio.wings.landmark;

public class LandMarkDefinition  
{
	private int noLandMarks=0;
	private LandMarkLocation[] locations;
	private String name="";
	private LandMarkSubset subset;
	private LandMarkLocation[] userLocations;

	/**
	 * Leaves locations null and the count 0, so setLMLocation and getLandMarkLocation fail on an
	 * instance built this way.
	 */
	public LandMarkDefinition()
	{
		this.userLocations=new LandMarkLocation[2]; //two user determined points
	}

	public LandMarkDefinition(int noLandMarks)
	{
		this.noLandMarks=noLandMarks;
		locations=new LandMarkLocation[noLandMarks];
		this.userLocations=new LandMarkLocation[2]; //two user determined points
	}

	/**
	 * The given array is kept as is, so later setLMLocation calls write into the caller's array.
	 */
	public LandMarkDefinition(LandMarkLocation[] locations)
	{
		this.noLandMarks=locations.length;
		this.locations=locations;
		this.userLocations=new LandMarkLocation[2]; //two user determined points
	}

	public void setUserMarkLocation(int location, LandMarkLocation userLocation) 
	{
		userLocations[location]=userLocation;
	}

	public LandMarkLocation getUserMarkLocation(int location) 
	{
		return userLocations[location];
	}

	public LandMarkLocation[] getUserMarkLocations() 
	{
		return userLocations;
	}
	
	public void setName(String name)
	{
		this.name=name;
	}
	
	public String getName()
	{
		return(this.name);
	}

	public void setSubset(LandMarkSubset LMsubset)
	{
		this.subset=LMsubset;
	}
	
	public LandMarkSubset getSubset()
	{
		return(this.subset);
	}
	
	public int getNoLandMarks()
	{
		return(noLandMarks);
	}

	/**
	 * With subsetOnly true a subset must have been set; otherwise subset is null here.
	 */
	public int getNoLandMarks(boolean subsetOnly)
	{
		if(subsetOnly)
			return(this.subset.getNoLandMarks());
		return(noLandMarks);
	}

	public int getNoSubsetLandMarks()
	{
		return(this.subset.getNoLandMarks());
	}
	
	/**
	 * Example: with subset points {0, 3, 5}, setLMLocation(1, loc, true) writes locations[3].
	 */
	public void setLMLocation(int location, LandMarkLocation LMLocation, boolean subsetNumbering) 
	{
		if (subsetNumbering)
		{
			locations[subset.getLocation(location)]=LMLocation;
		}
		else locations[location]=LMLocation;
	}

	public LandMarkLocation getLandMarkLocation(int location, boolean subsetNumbering)
	{
		if (subsetNumbering)
		{
			return(locations[subset.getLocation(location)]);
		}
		return(locations[location]);
	} 

	public String toString()
	{
		return(this.name+" "+this.noLandMarks);
	}
}
