package app.training;

/**
 * Holds the values for one training session; speed stays -1 because the constructor ignores its
 * argument.
 */
public class TrainingRecord
{	
	public float speed = -1;
	public double distance;
	public long time;
	public int type = 0;
	public double pace;
	
	public TrainingRecord(float speed)
	{
	}
}
