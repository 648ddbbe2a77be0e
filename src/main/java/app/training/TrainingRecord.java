package app.training;

/**
 * Kalman filter state that smooths the GPS fixes: the estimated latitude and longitude, their
 * variance (below 0 until the first fix, since the constructor ignores its argument), the time of
 * the last update and the number of fixes rejected in a row.
 */
public class TrainingRecord
{	
	public float variance = -1;
	public double latitude;
	public long time;
	public int rejectCount = 0;
	public double longitude;
	
	public TrainingRecord(float speed)
	{
	}
}
