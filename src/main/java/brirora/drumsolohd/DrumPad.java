package brirora.drumsolohd;

public class DrumPad {
	Boolean hit = false;
	int x, y, height, width, hitMargin ;
	
	
	
	//en  en pixeles 
	DrumPad(int x, int y, int width , int height, int hitMargin ) {
		//creamos el nuevo pad
		this.x=x;
		this.y=y;
		this.width=width;
		this.height=height;
		this.hitMargin=hitMargin;
		
		
		
	}
	

	
	/**
	 * Inside when ((mx-cx)/(w/2))² + ((my-cy)/(h/2))² < 1, so points on the edge miss. With width
	 * 100 at x=0, mx=50 scores 0 and mx=100 scores 1.
	 */
	public Boolean containsEllipse(int mx, int my) { 
	
	
	double hit=(
			((mx-(x+width/2.0f))*(mx-(x+width/2.0f)))/
			(width*0.5f*0.5f*width)
			)+
			(
			((my-(y+height/2.0f))*(my-(y+height/2.0f)))/
			(height*0.5f*0.5f*height)
			);

		if (hit < 1.0f){
			return true;
		}
		else {
			return false;
			}
			

			
	}
	//nos indica si estamos a la derecha del centro del drumPad
	public Boolean isRightOfCenter(int mx, int my){
		// width/2 is integer division; a point exactly at the centre counts as right.
		if (mx < x+width/2) return false;
		else return true;
	}
}
