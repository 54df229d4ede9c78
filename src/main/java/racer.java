import processing.core.PApplet;

public class racer extends PApplet {
  float start = 100;
  float finish = 750;
  float boxWidth = 30, boxHeight = 40;
  boolean gameover = false;
  
  //declare var Runner and array
  Runner[] runners = new Runner [5];
  
  // Setup: define the stage
  public void setup () {
    size(800, 600);  // drawing with large size up to 800 x 600
    restart();
    }
    
  //fill the array of 5 runners and reset the game
  public void restart() {
    //create & store 5 Runner Objects (instances)
    for (int i = 0; i < 5; i++) {
          runners[i] = new Runner(start,50+i*100, color(random(255),random(255),random(255)));
      }
      gameover = false;
    }
    
  // Draw: define what happens in the stage
  public void draw() {
    scene();
    
    //Call the class from Runner: show()
    for (int i = 0; i < 5; i++) {
      runners[i].show();
    }
    
    // find out who wins (i: winner)
    int i=0;
    for (int k=1; k<5; k++) {
      // Strict > means a tie keeps the lower index, and i is 0-based, so the first runner is
      // reported as winner 0.
      if (runners[k].x > runners[i].x) i = k;
    }
      
    // when runner pass the start line, he has a hat
    if (runners[i].x > start)  runners[i].hat();
      
    //Game Over: if the runner is past the finish
    if (runners[i].x > finish){
      gameover = true;
            
      fill(255,0,0);
      text("G A M E     O V E R", width/2,height/2);
      text("The winner is:    " +i,width/2,height/2+20);
      text("( R key to restart)",width/2,height/2+70);
            
      // call the class from Runner: winner(): the winner wears a CIRCLE
      runners[i].winner();
      }
    
  }  // end of draw
  
  // call out the scene from the draw
  public void scene() {
      background(150,255,200);
            
      fill(0);
      // Game Info
      text("R  A  C  E  R  S",width/2,10);
      text("Spacebar to move",width/2, 25);
      text("(Click to cheat!)",width/2, 40);
      text("CST 112 / X.Y.Zname", 20, height-20);  //your own name at x=20, y=height-20
            
      // start line and finish line
      strokeWeight(12);
      stroke(255, 0, 0);
      // The start line sits at the runner's right edge (130). Finish is tested on the left edge x.
      line(start+boxWidth, 50, start+boxWidth, height-50);
      stroke(0, 255, 0);
      line(width-50, 50, width-50, height-50);
      noStroke();
    }
    
  // Monitor: capture a keypressed info for R and SPACEBAR
  public void keyPressed() {
      if (key == ' ') { // Hit spacebar to move the game ahead
            // Only restart clears gameover. Once it is set, spacebar stays blocked even if a click
            // pulls the leader back behind the finish.
            if(!gameover) {
                 for(int i=0; i<5; i++) runners[i].move();
            }
      } else if (key == 'R' || key == 'r') {
          text("RESTART",100,100);  
          restart();
      } 
    } //end of keyPressed
    
  // Monitor: capture the mouse info for mousePressed
  public void mousePressed() { // when a runner is hit, it falls back
      for (int i=0; i<5; i++) {
          if (runners[i].hit(mouseX,mouseY)) {
               // Each click takes off 0 to under 50 and can push x behind the start, even below
               // zero.
               runners[i].fall(50);
              }
      }
     }//end of mousePressed
    
    
    
    
  // Define a CLASS for Runner
  class Runner {
      float x, y;
      int color;  //color of each runner
      float w, h; // define w and h 
        
      // Constructor of an object
      Runner (float tx, float ty, int c){
            w = boxWidth; h = boxHeight;
            x = tx;//x coordinate
            y = ty;//y coordinate
            color = c;//random color
      }
        
      public void show() {
            // Draw the runner: body + position + head + legs + eye
            fill(color);
            rect(x,y,w,h);
            
            // position
            fill(255, 255, 0);
            text((int)x, x+w/2 - 10, y+h/2);
            
            ellipse(x+w/2,y-10,20,20); //head
            stroke(0,0,255);
            strokeWeight(6);
            // The leg pose alternates with the parity of the whole-number x. A negative odd x
            // gives -1 here, so it draws the even pose.
            if ((int)x %2 >0 ){
                line(x+5,y+h,x-10, y+h+20); //leg left
                line(x+w-5, y+h, x+w, y+h+20); //leg right
                ellipse(x+w-12,y-12, 2, 2); //eye
              }else{
                line(x+5,y+h,x, y+h+20); //leg left
                line(x+w-5, y+h, x+w+10, y+h+20); //leg right
                ellipse(x+w-8,y-12, 2, 3); //eye
            }
            noStroke();
      }
      
      public void hat() {
            fill(255, 0, 0);
            triangle(x+5,y-20,x+15,y-35,x+w-5,y-20);
      }
      
      public void winner() {
            noFill();
            stroke(255, 0, 0);
            strokeWeight(10);
            ellipse(x+w/2,y, 70,90);
      }
      
      public void move(){  //chance to move ahead
            // Each step adds 0 to under 10, about 5 on average. Covering the 650 from start to
            // finish takes roughly 130 presses.
            x = x + random(10);
      }
      
      // true when the point is close to this runner
      public boolean hit(float px, float py){
          // The hit area reaches a full w and h either side of the top-left corner. For a runner
          // at (100,50), clicks with x in 70..130 and y in 10..90 count.
          if (abs(x-px)<w && abs(y-py)<h) return true; 
          else return false;
      }
        
      public void fall(float amount) {
          //cheat when clicking a runner to make him fall
          x -= random(amount);
      }
        
    }//end of Runner class definition
  
static public void main(String[] passedArgs) {
      // The class name "racer" must match this sketch class.
      String[] appletArgs = new String[] { "--bgcolor=#D4D0C8", "racer" };
      PApplet.main(appletArgs);
}
  

}//end of racer(extends PApplet)
