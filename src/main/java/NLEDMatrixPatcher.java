import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import processing.core.PApplet;
import processing.core.PImage;

public class NLEDMatrixPatcher extends PApplet     {
	Insets insets;
  	final int ColButtonsBG = color(100);
  	final int ColButtonsHL = color(200,40,40);
  	final int ColButtonsOut = color(0,100,255);
  	final int LEDIconColor = color(0,0,255);
  	final int cBackgroundColor = color(65);
  	final int cCellSpacing = 22;
  	final int cMaxAutoSaves = 10;
  	final boolean cAutoSaveEnabled = true;

    
//program variables
    int OffsetVarX = 0; //Variables to offset the drawn points for Scrolling
    /**
     * Both scroll offsets count whole cells and stay zero or negative. Sliders and scroll bars
     * hold the positive value, and draw() translates by offset times CellSpacing.
     */
    int OffsetVarY = 0;
    int CellSpacing = 0;
    int IconCounter = 0;
    int ChannelNum= 0;
    int cellWidth = 32;
    int PrevHeight = height;
    int PrevWidth = width;
    int UserCellSpacing= cCellSpacing;
    int CoordX = 0;
    int CoordY = 0;
    int SliderSet = 0;
    int SelectedSlider = 0;
    int SelectedTextField = 0;
    int SelectedPoint = 0;
    int FileBrowserAction = 0;
    int MenuOpenedIcon = 0;
    int MenuXpos = 0;
    int MenuYpos = 0;
    int SelectBoxX = 0;
    int SelectBoxY = 0;
    int SelectBoxXpos = 0;
    int SelectBoxYpos = 0;
    int SelectBoxW = 0;
    int SelectBoxH = 0;
    int[] GroupedPoints = new int [1];
    int SelectedPointsCounter = 0;
    int LowestX = 10000;
    int LowestY = 10000;
    int rollingSaveNum = 1;
    int tempTally = 0;
    boolean GlobalDragging = false;
    boolean DraggingPoint = false;
    boolean DragToDraw = false;
    boolean TextFieldActive = false;
    boolean DragToPlaceEnabled = false;
    boolean MenuOpen = false;
    boolean ToolsMenuOpen = false;
    boolean EnableGroupSelect = false;
    boolean SelectPointInit = false;
    boolean DraggingGroup = false;
    boolean DeleteGroup = false;
  	
  	PImage UserImage;
  		String SelectedFile = "";
  	
  	int[] ColorArray = new int[100];
  	int CoordColor = color(0,0,255);
  	
  	ArrayList strs = new ArrayList();//Temp String Holder for WriteCustomPatchFile

  	//Special Selection Variables
  	ArrayList groupSelAL = new ArrayList();//Selection of Points
    
  	//Interface Elements
  	LEDgraphic[] LEDIcons;
  	Button[] Buttons;
  	SliderBar[] SelectSliders;
  	TextField[] TextFields;
  	SliderBar GridXScroll;
  	VertSliderBar GridYScroll;

  	//Second Window Protocols  
    PFrame f;
    secondApplet s;
    
     public void setup() {
     	
  		size(600, 600);
  		
     	background(255);
     	// The grid window only repaints on redraw(). loop() is switched on while a point or group
     	// follows the mouse, and noLoop() again once a group is placed.
     	noLoop();
     	//Control Window Setup
     	PFrame frame = new PFrame();
     	
     	//LED Icon Array Setup
      	LEDIcons = new LEDgraphic[4096];
  		// The icon array has a fixed capacity of 4096. Slots 0..IconCounter-1 are in use, and
  		// deleted points stay in place with Enabled false so channel numbers do not shift.
  		LEDIcons[0] = new LEDgraphic(0, 0, 0, 0, 0, 0);
  		

     	//Grid Window Setup
     	this.frame.setResizable(true);
     	ImageIcon icon = new ImageIcon(loadBytes("favicon.gif"));
     	this.frame.setIconImage(icon.getImage());
     	this.frame.setTitle("Grid Window - NLED Matrix Patcher v.1f");
     	
     	//Control Window Icon & Title
     	frame.setIconImage(icon.getImage());
     	frame.setTitle("Control Window - NLED Matrix Patcher v.1f");
     	
     	//Set Up Grid
     	CellSpacing = cCellSpacing;
     	PrevWidth = width;
     	PrevHeight = height;
     	
     	insets = this.frame.getInsets();
     	//Grid Scroll Bar Initialization
     	GridXScroll = new SliderBar(0, height - 20, width - 20, 20, 0, 0, cellWidth, color(65), color(0,175,235), color(65), color(0), true, false);
     	GridYScroll = new VertSliderBar(width-20, 0, 20, height -20, 0, 0, cellWidth, color(65), color(0,175,235), color(65), color(0), true, false);
    }

    //Draw Grid Window
    public void draw() {
    	background(255);
    	// Processing resets the transform at each draw(), so this offset applies only to the
    	// current frame.
    	translate(OffsetVarX*CellSpacing, OffsetVarY*CellSpacing);//Scroll Offset
    	
    	if(UserImage != null){
    		image(UserImage, CellSpacing*2, CellSpacing*2);//Background Image
    	}
    	
    	// Resizing restores the user's cell size, pins the scroll bars to the bottom and right
    	// edges, and moves every icon to its cell centre.
    	if(PrevWidth != width || PrevHeight != height){//Window Was Resized
    		PrevWidth = width;
    		PrevHeight = height;
    		println("Width Changed");
    		CellSpacing = UserCellSpacing;
    		GridXScroll.ypos = height-20;
    		GridXScroll.Slwidth = width-20;
    		GridYScroll.xpos = width-20;
    		GridYScroll.Slheight = height-20;
    		for(int i = 0; i != IconCounter; i++)//Update Icon Pos's
    		{
    			// Cell centre in pixels, e.g. xCoord 3 at spacing 22 gives 66 + 11 = 77.
    			LEDIcons[i].xpos = LEDIcons[i].xCoord*CellSpacing + (CellSpacing/2);
    			LEDIcons[i].ypos = LEDIcons[i].yCoord*CellSpacing + (CellSpacing/2);
    			// Icon diameter is 85% of a cell, e.g. 22 gives 18.
    			LEDIcons[i].bSize = (int)(CellSpacing*.85f);
    		}
    	}
    	
    	//Grid Lines & Numbering
    	stroke(0);
    	strokeWeight(1);
    	// cellWidth+1 lines frame cellWidth cells. The grid starts two cells in, leaving a label
    	// margin, so the first usable cell has coordinate 2.
    	for(int i = 0; i != cellWidth+1; i++)
    	{
    		line(CellSpacing, CellSpacing*2 + i*CellSpacing, CellSpacing*(cellWidth+3), CellSpacing*2 + i*CellSpacing);
    		line(CellSpacing*2 + i*CellSpacing, CellSpacing, CellSpacing*2 + i*CellSpacing, CellSpacing*(cellWidth+3));
    		
    		if(i != cellWidth)
    		{
    			textAlign(CENTER);
    			textSize(CellSpacing/2);
    			fill(0);
    			text(i+1, CellSpacing*2 - CellSpacing/2, CellSpacing*2 + i*CellSpacing + CellSpacing/2);
    			text(i+1, CellSpacing*2 + i*CellSpacing + CellSpacing/2, CellSpacing*2 - CellSpacing/2);
    			text(i+1, CellSpacing*2.5f + cellWidth*CellSpacing, CellSpacing*2 + i*CellSpacing + CellSpacing/2);
    			text(i+1, CellSpacing*2 + i*CellSpacing + CellSpacing/2, CellSpacing*(cellWidth+3) - CellSpacing/2);
    			
    			//Count Icons In This Row
    			for(int ii = 0; ii != IconCounter; ii++){
    				// Rows are compared with i+2 because grid row i has coordinate i+2.
    				if(LEDIcons[ii].yCoord == i+2) tempTally++;
    			}
    			fill(0, 0, 255);
    			text(tempTally, CellSpacing/2, CellSpacing*3 + (i-1)*CellSpacing + CellSpacing/2);
    			tempTally = 0;
    			
    			//Count Icons In This Column
    			for(int ii = 0; ii != IconCounter; ii++){
    				if(LEDIcons[ii].xCoord == i+2) tempTally++;
    			}
    			fill(0, 0, 255);
    			text(tempTally, CellSpacing*3 + (i-1)*CellSpacing + CellSpacing/2, CellSpacing/2);
    			tempTally = 0;
    		}
    	}
    	noStroke();
    	
    	// Highlights are drawn before the icons so the red ring sits behind each grouped point.
    	for(int i = 0; i != SelectedPointsCounter; i++){//Highlight Grouped Points
    		LEDIcons[GroupedPoints[i]].displaySelected();
    	}
    	for(int i = 0; i != IconCounter; i++){//Draw Enabled Icons
    		if(LEDIcons[i].Enabled) LEDIcons[i].display();
    	}
    	
    	// Returning here skips the menus and the scroll bars for this frame.
    	if(DragToDraw){
    		PlacePoint();
    		return;
    	}
    	
    	if(DraggingGroup && !MenuOpen && !ToolsMenuOpen){//Group Follows Mouse
    		for(int i = 0; i != SelectedPointsCounter; i++){
    			LEDIcons[GroupedPoints[i]].xpos = mouseX + (LEDIcons[GroupedPoints[i]].xCoord*CellSpacing - LowestX) + LEDIcons[GroupedPoints[i]].bSize/2;
    			LEDIcons[GroupedPoints[i]].ypos = mouseY + (LEDIcons[GroupedPoints[i]].yCoord*CellSpacing - LowestY) + LEDIcons[GroupedPoints[i]].bSize/2;
    		}
    	}else if(DraggingPoint){//Point Follows Mouse
    		// The scroll translation is taken off so the point stays under the cursor.
    		LEDIcons[SelectedPoint].xpos = mouseX - OffsetVarX*CellSpacing;
    		LEDIcons[SelectedPoint].ypos = mouseY - OffsetVarY*CellSpacing;
    	}
    	
    	// Menu rows are 25 pixels tall. The drawn rows must line up with the hit test in
    	// mousePressed().
    	if(MenuOpen){//Point Menu
    		textAlign(LEFT);
    		fill(100);
    		rect(MenuXpos, MenuYpos, 160, 75);
    		fill(70);
    		rect(MenuXpos, MenuYpos+25, 160, 25);
    		fill(255);
    		textSize(12);
    		text("Delete Before Point " + (MenuOpenedIcon+1), MenuXpos+10, MenuYpos+15);
    		text("Delete After Point " + (MenuOpenedIcon+1), MenuXpos+10, MenuYpos+40);
    		text("Close Menu", MenuXpos+10, MenuYpos+65);
    	}else if(ToolsMenuOpen){//Tools Menu
    		textAlign(LEFT);
    		fill(100);
    		rect(MenuXpos, MenuYpos, 160, 175);
    		fill(70);
    		rect(MenuXpos, MenuYpos+25, 160, 25);
    		rect(MenuXpos, MenuYpos+75, 160, 25);
    		rect(MenuXpos, MenuYpos+125, 160, 25);
    		fill(255);
    		textSize(12);
    		text("Group Select", MenuXpos+10, MenuYpos+15);
    		text("Move Group", MenuXpos+10, MenuYpos+40);
    		text("Copy Group", MenuXpos+10, MenuYpos+65);
    		text("Delete Group", MenuXpos+10, MenuYpos+90);
    		text("Rotate Group CW", MenuXpos+10, MenuYpos+115);
    		text("Rotate Group CCW", MenuXpos+10, MenuYpos+140);
    		text("Close Menu", MenuXpos+10, MenuYpos+165);
    	}
    	
    	// The box is normalised to a non-negative width and height whichever way the mouse is
    	// dragged, and is stored for RunGroupSelection.
    	if(EnableGroupSelect && SelectPointInit){//Draw Selection Box
    		fill(0, 0, 0, 0);
    		strokeWeight(2);
    		stroke(255, 0, 0);
    		int BoxX, BoxY, BoxW, BoxH;
    		if(SelectBoxX > mouseX){
    			BoxX = mouseX;
    			BoxW = SelectBoxX - mouseX;
    		}else{
    			BoxX = SelectBoxX;
    			BoxW = mouseX - SelectBoxX;
    		}
    		SelectBoxW = BoxW;
    		SelectBoxXpos = BoxX;
    		if(SelectBoxY > mouseY){
    			BoxY = mouseY;
    			BoxH = SelectBoxY - mouseY;
    		}else{
    			BoxY = SelectBoxY;
    			BoxH = mouseY - SelectBoxY;
    		}
    		SelectBoxH = BoxH;
    		SelectBoxYpos = BoxY;
    		stroke(0, 255, 0);
    		rect(BoxX, BoxY, BoxW, BoxH);
    	}
    	
    	// Undoing the scroll offset keeps the scroll bars fixed at the window edges.
    	translate(-(OffsetVarX*CellSpacing), -(OffsetVarY*CellSpacing));//Remove Scroll Offset
    	// The horizontal bar needs displayOnGridWindow(), because SliderBar.display() draws into
    	// the control window.
    	GridXScroll.displayOnGridWindow();
    	GridYScroll.display();
    }

    //Setup of Second Window Code
    public class secondApplet extends PApplet {  
    	//Setup
    	public void setup() {
    		
    		//Button Array Setup
      		Buttons = new Button[11];//Buttons Array Size
      		// Indices here must match the switch in the control window's mousePressed(). Index 6
      		// is the only toggle button and is also flipped by SHIFT in the grid window.
      		Buttons[0] = new Button("Save File", 10, 40, 120, 30, ColButtonsBG, ColButtonsHL, ColButtonsOut, false, false);//Save File Button
      		Buttons[1] = new Button("Load File", 140, 40, 120, 30, ColButtonsBG, ColButtonsHL, ColButtonsOut, false, false);//Load File Button
      		Buttons[2] = new Button("Update Grid", 170, 230, 130, 30, ColButtonsBG, ColButtonsHL, ColButtonsOut, false, false);//Update Grid
      		Buttons[3] = new Button("Reset Icons", 10, 310, 130, 30, ColButtonsBG, ColButtonsHL, ColButtonsOut, false, false);//ReSet LED Icons
      		Buttons[4] = new Button("Reset Position", 10, 270, 130, 30, ColButtonsBG, ColButtonsHL, ColButtonsOut, false, false);//ReSet Position
      		Buttons[5] = new Button("Fit Grid To Window", 310, 230, 170, 30, ColButtonsBG, ColButtonsHL, ColButtonsOut, false, false);//Fit Grid To Window
      		Buttons[6] = new Button("Drag to Place", 340, 40, 140, 30, ColButtonsBG, ColButtonsHL, ColButtonsOut, true, false);//Drag to Place
      		Buttons[7] = new Button("EULA", 425, 10, 60, 20, ColButtonsBG, ColButtonsHL, ColButtonsOut, false, false);//EULA View
      		Buttons[8] = new Button("Website", 10, 10, 60, 20, ColButtonsBG, ColButtonsHL, ColButtonsOut, false, false);//Website
      		Buttons[9] = new Button("Save Patch", 10, 80, 120, 30, ColButtonsBG, ColButtonsHL, ColButtonsOut, false, false);//Save Patch Button
      		Buttons[10] = new Button("Load Image", 140, 80, 120, 30, ColButtonsBG, ColButtonsHL, ColButtonsOut, false, false);//Load Image Button

      		//Slider Bar Array Setup
      		SelectSliders = new SliderBar[5];//Size Of Slider Array
      		// TextFields[i] writes into SelectSliders[i] for i 0 to 2. Sliders 3 and 4 mirror the
      		// grid scroll offsets.
      		SelectSliders[0] = new SliderBar(140, 120, 230, 20, 8, 0, 340, color(200), color(0), ColButtonsOut, color(0), true, false);//Total Pixle Count
      		SelectSliders[1] = new SliderBar(140, 160, 230, 20, cCellSpacing, 1, 80, color(200), color(0), ColButtonsOut, color(0), true, false);//LED Grid Spacing
      		SelectSliders[2] = new SliderBar(140, 200, 230, 20, 32, 0, 256, color(200), color(0), ColButtonsOut, color(0), true, false);//Total Grid Cells
      		
      		SelectSliders[3] = new SliderBar(260, 280, 200, 20, 0, 0, 32, color(255), color(0), color(200,200,200), color(0), true, false);//Display X Offset
      		SelectSliders[4] = new SliderBar(260, 310, 200, 20, 0, 0, 32, color(255), color(0), color(200,200,200), color(0), true, false);//Display Y Offset
      		
      		TextFields = new TextField[3];
      		TextFields[0] = new TextField("Enter #", 380, 120, 80, 25, color(255), ColButtonsHL, true, false);
      		TextFields[1] = new TextField("Enter #", 380, 160, 80, 25, color(255), ColButtonsHL, true, false);
      		TextFields[2] = new TextField("Enter #", 380, 200, 80, 25, color(255), ColButtonsHL, true, false);

      		//Framerate Set
      		frameRate(10);
    	}
    	
    	//Draw Second Window
      	public void draw() {
    		background(cBackgroundColor);
    		
  			fill(255);//White Text
  			textSize(18);
  			textAlign(LEFT);
  			//Title
  			text("NLED Matrix Patcher Software v.1f", 100, 20);

  			textSize(14);
  			text("X Position: " + SelectSliders[3].Value, SelectSliders[3].xpos-100, SelectSliders[3].ypos + SelectSliders[3].Slheight);
  			text("Y Position: " + SelectSliders[4].Value, SelectSliders[4].xpos-100, SelectSliders[4].ypos + SelectSliders[4].Slheight);

  			textAlign(RIGHT);
			text("Total Pixels: " +SelectSliders[0].Value, SelectSliders[0].xpos-20, SelectSliders[0].ypos + SelectSliders[0].Slheight);

  			text("Cell SIze: "+ SelectSliders[1].Value, SelectSliders[1].xpos - 20, SelectSliders[1].ypos + SelectSliders[1].Slheight);

  			text("Cells: "+ SelectSliders[2].Value, SelectSliders[2].xpos - 20, SelectSliders[2].ypos + SelectSliders[2].Slheight); 	
  			textAlign(CENTER);
  			text("Type in Value\n& Press Enter:", 420, 90);
  			text("www.vendor.example/patcher      www.vendor.example/matrix", 250, 360);
  			
  			textAlign(LEFT);
  			text("Icons Placed: " + IconCounter, 10, 250);

  		//Send Info To Buttons And Slider Bars
      	for(int i = 0; i != Buttons.length; i++)//Button Array Update
      	{
        	Buttons[i].display();
      	}
      	for(int i = 0; i != TextFields.length; i++)//TextField Array Update
      	{
        	TextFields[i].display();
      	}
      	
      	for(int i = 0; i != SelectSliders.length; i++)//SliderBar Array Update
      	{
        	SelectSliders[i].display();
      	}
      	
      	//Slider Dragging Script
      	if(GlobalDragging)
        {
        	switch(SliderSet)
         	{
        		case 0:
        		if(SelectSliders[SelectedSlider].Dragging)
       			{
       				SelectSliders[SelectedSlider].move(mouseX, mouseY);
       				SelectSliders[SelectedSlider].display();
       				if(SelectedSlider == 3)
       				{
       					OffsetVarX = -SelectSliders[SelectedSlider].Value;
       					ForceRefreshGrid();
       				}
       				if(SelectedSlider == 4)
       				{
       					OffsetVarY = -SelectSliders[SelectedSlider].Value;
       					ForceRefreshGrid();
       				}
       			}
        		break;
    		}
  		}	
    }
    
    	//File Browser Response
    	public void fileSelected(File selection) {
      	if (selection == null) {
      		//Do Nothing
      		println("Window was closed or the user hit cancel.");
      	} else {
      		//Open AND Save File
          	println("User selected " + selection.getAbsolutePath());
          	SelectedFile = selection.getAbsolutePath();
          	// The action code is set by the button that opened the dialog. Save Layout writes the
          	// same file as the patch writer.
          	switch(FileBrowserAction) {
			  case 0: 
		  		WriteCustomPatchFile();
			    break;
			    
			  case 1: 
			  	SaveLayoutFile();
			    break;
			  case 2: 
			  	LoadLayoutFile();
			    break;
			  case 3: 
			  	UserImage = loadImage(SelectedFile);
			    ForceRefreshGrid();//Update
		  }
        }
      }
    	
    	//Mouse Released Event
    	public void mouseReleased() {
 
  			if(GlobalDragging)//Was It A Slider Bar Dragging & Realease
    		{
    			GlobalDragging = false;
    			println("Slider Released");
    			
    			switch(SliderSet)
   		  		{
 					case 0:
        			SelectSliders[SelectedSlider].Dragging = false;//Window One Sliderbars
        			break;
   				}
  			}
  		}

    	//Mouse Pressed Event
    	public void mousePressed() {
    		
    		println("Second Window - X: " + mouseX + " - Y: " + mouseY);
    		
    		for(int i = 0; i != SelectSliders.length; i++)//Check If Over Slider
      		{
      			if(SelectSliders[i].over(mouseX, mouseY))
        		{
        			println("Selected Slider: " + i);
        			SliderSet = 0;
        			SelectedSlider = i;
        			SelectSliders[i].Dragging = true;
        			GlobalDragging = true;
      			}
      		}//All Slider Check-Finish
      		
      		for(int i = 0; i != TextFields.length; i++){//Check If Over TextField
        		if(TextFields[i].over(mouseX, mouseY)){
        			// The old field is deselected before the index moves; clearing the label lets
        			// typing replace the placeholder.
        			TextFields[SelectedTextField].Selected = false;
        			SelectedTextField = i; 
        			TextFieldActive = true;
        			TextFields[SelectedTextField].Label = "";
        			TextFields[SelectedTextField].Selected = true;

        			println("Text Field " +i);
        			
      			}
      		}//All TextField Check-Finish
      		
      		for(int i = 0; i != Buttons.length; i++)//Check If Over Button
      		{
      			if(Buttons[i].over(mouseX, mouseY))
        		{
        			// For non-toggle buttons display() clears Selected on the next frame, so the
        			// highlight only flashes.
        			Buttons[i].Selected = !Buttons[i].Selected;
        			
        			println("Button" + i);
        			switch (i) {
				  case 0://Save File
	        		FileBrowserAction = 1;//1 = Save Layout File
	        		// selectOutput() returns at once and reports back through fileSelected(),
	        		// which reads FileBrowserAction, so the code is set before the call.
	        		selectOutput("Select a file to Save To:", "fileSelected");
				    break;
				    
				  case 1: 
	        		FileBrowserAction = 2;//2 = Load Layout File
	        		selectInput("Select a file to Load:", "fileSelected");
				    break;
				  case 2://Update Grid
				  	UpdateGridCells();//Runs updateGrid Protocol
				    break;
				  case 3://Reset Icons
				  	// Slots are not cleared; later placements overwrite them from index 0.
				  	IconCounter = 0;
				  	ForceRefreshGrid();//Updates
				    break;
				  case 4://Reset Position
				  	OffsetVarX = 0;
				  	OffsetVarY = 0;
				  	ForceRefreshGrid();//Updates
				    break;
				  case 5://Fit GRid To Window
				  // The two extra cells are the label margins, e.g. width 600 with 32 cells gives
				  // 560/34 = 16. More cells than pixels still get the slider's minimum of 1.
				  SelectSliders[1].Value = max(SelectSliders[1].Minimum, (PrevWidth-40)/(cellWidth+2));//Set Cell Size so Grid Fits Window
				  UpdateGridCells();
				  	break;
				  case 6://Drag to Place
			   		if(Buttons[i].Selected)
			   		{
			   			DragToPlaceEnabled = true;
			   		}else{
			   			DragToPlaceEnabled = false;
				   	}
				    break;
				  case 7:
			        link("http://creativecommons.org/licenses/by/4.0/legalcode");
				    break;
				  case 8:
			        link("http://www.vendor.example/matrix");
				    break;
				   case 9://Save Patch
	        		FileBrowserAction = 1;//1 = Save Layout File
	        		selectOutput("Select a file to Save To:", "fileSelected");
				    break;
				    case 10:
	        		FileBrowserAction = 3;//3 = Background Image
	        		selectInput("Select a file to Load:", "fileSelected");
	        		
				    break;
				}
      			}
      		}//All Button Check-Finish
      		
 		}//Finish Mouse Over Script 

    	//Keyboard Pressed Event Code
    	public void keyPressed() {
			println(parseInt(key));
			
			if(TextFieldActive)
			{
				if(key == '\n' || key == '\r')
				{
				TextFieldActive = false;                                                                                                                                                                                                                              
				TextFields[SelectedTextField].Selected = false;
				// A typed value above the slider's range widens the range rather than being cut
				// down.
				if(parseInt(TextFields[SelectedTextField].Label) > SelectSliders[SelectedTextField].Maximum) SelectSliders[SelectedTextField].Maximum = parseInt(TextFields[SelectedTextField].Label);
				
				// An empty field reads as 0, which is held at the slider's minimum.
				SelectSliders[SelectedTextField].Value = max(SelectSliders[SelectedTextField].Minimum, parseInt(TextFields[SelectedTextField].Label));
				
				}else{
					//Append SelectedTextFieldField
					if(key == '1' || key == '2' || key == '3' || key == '4' || key == '5' || key == '6' || key == '7' || key == '8' || key == '9' || key == '0')
					{
						TextFields[SelectedTextField].Label += parseChar(key);
					}
				
				TextFields[SelectedTextField].display();
				}
			}
		}
    }//End Of Second Applet
    
    /**
     * Rotates the selected points about grid origin (0,0), not about the group, so coordinates may
     * go negative. That is harmless, because the group is then dragged and PlacePoint recomputes
     * xCoord/yCoord from the pixel positions on the next click. Only 90 and 270 change anything;
     * other angles only print an error.
     */
    public void RotateGroup(int angle){//Rotates the grouped points clockwise(90) or counterclockwise(270)
    println("RotateGroup() with " + angle);
    LowestX = 10000;//Reset
    LowestY = 10000;
    float px = 0;
    float py = 0; //center point in grid space

    float sin = sin(radians(angle));
    float cos = cos(radians(angle));

    	for(int i = 0; i != SelectedPointsCounter; i++){
	    	float xx = LEDIcons[GroupedPoints[i]].xCoord; //coordinates in grid space
	    	float yy = LEDIcons[GroupedPoints[i]].yCoord;
	    	
	    	if(angle == 90){
	    	// radians(90) in float leaves cos a tiny value instead of exactly 0, so the raw result
	    	// sits just off a whole number; ceil here and floor in the 270 branch snap it back to
	    	// a whole cell. Example, 90: (3,5) becomes (-5,3); 270: (3,5) becomes (5,-3).
	    	LEDIcons[GroupedPoints[i]].xCoord = ceil(px + (xx - px) * cos - (yy - py) * sin);//Rotate Coordinates
	    	LEDIcons[GroupedPoints[i]].yCoord = ceil(py + (xx - px) * sin + (yy - py) * cos);
	    		}else if (angle == 270){
	    	LEDIcons[GroupedPoints[i]].xCoord = floor(px + (xx - px) * cos - (yy - py) * sin);//Rotate Coordinates
	    	LEDIcons[GroupedPoints[i]].yCoord = floor(py + (xx - px) * sin + (yy - py) * cos);
	    	}else{
	    		println("ERROR WRONG ANGLE ENTERED");
	    	}
    		
    		if(LEDIcons[GroupedPoints[i]].xCoord < LowestX) LowestX = LEDIcons[GroupedPoints[i]].xCoord;//Find lowest X
    		if(LEDIcons[GroupedPoints[i]].yCoord < LowestY) LowestY = LEDIcons[GroupedPoints[i]].yCoord;
    		
    	}
		
		// LowestX/LowestY turn from cells into pixels here because draw() subtracts them from
		// xCoord*CellSpacing to get each point's pixel offset from the mouse.
		LowestX *= CellSpacing; //Scale Coordinates
		LowestY *= CellSpacing;
		
		DraggingGroup = true;
		loop();
		
    	
    	
    }
    
    /**
     * Records the group's top-left pixel position and starts the drag. Placement happens on the
     * next left click through PlacePoint.
     */
    public void InitMoveGroup(){
    	LowestX = 10000;//Reset
    	LowestY = 10000;
    	//Reset Offset to zero-point
    	for(int i = 0; i != SelectedPointsCounter; i++){
    		
    		if(LEDIcons[GroupedPoints[i]].xpos < LowestX) LowestX = LEDIcons[GroupedPoints[i]].xpos;//Find lowest X
    		if(LEDIcons[GroupedPoints[i]].ypos < LowestY) LowestY = LEDIcons[GroupedPoints[i]].ypos;
    	}
		DraggingGroup = true;
		loop();
    
    }
    
    /**
     * Copies every grouped point onto its own cell, then makes the copies the group and starts
     * dragging them. The originals are no longer grouped, so PlacePoint refuses to drop the copies
     * until they are moved off the originals.
     */
    public void RunCopyGroup(){//Copy Selected Group to selected location
    	println("RunCopyGroup()");
      	int xpos = 0;
      	int ypos = 0;
      	int ChanID = 0;
      	int ChannelCounter = 0;
      	
      	for(int i = 0; i != SelectedPointsCounter; i++){//For all grouped points
        	//DRAW LED ICONS
        	xpos = LEDIcons[GroupedPoints[i]].xCoord*CellSpacing + (CellSpacing/2);
        	ypos = LEDIcons[GroupedPoints[i]].yCoord*CellSpacing + (CellSpacing/2);
        	
        	
        	
        	int WasUnused = 0;
        	
        	// Disabled slots below IconCounter are reused first, so deleted channel numbers get
        	// filled before the array grows.
        	for(int ii = 0; ii != IconCounter ; ii++)
        	{
        		if(LEDIcons[ii].Enabled == false)//FIND ROOM
        		{
        			println("R: " + ii + " and " + i);
        			LEDIcons[ii] = new LEDgraphic(ii, xpos, ypos, LEDIcons[GroupedPoints[i]].xCoord,  LEDIcons[GroupedPoints[i]].yCoord, (int)(CellSpacing*.85f));
        			LEDIcons[ii].display();//Draw Icon
        			GroupedPoints[i] = ii;//Update Group Selection
        			// 123456 is only a marker meaning "placed in a reused slot"; any value other
        			// than 0 would do, as long as the check below matches it.
        			WasUnused = 123456;//Mark As Placed
        			break;//Exit
        		}
        	}//End Finding Room
        	
        	if(WasUnused != 123456)//No Room Found B/c Icons Are All Enabled -Create More Icons
        	{
        		println("Using: " + IconCounter + "   " + i);
        		LEDIcons[IconCounter] = new LEDgraphic(IconCounter, xpos, ypos, LEDIcons[GroupedPoints[i]].xCoord,  LEDIcons[GroupedPoints[i]].yCoord, (int)(CellSpacing*.85f));
        		LEDIcons[IconCounter].display();//Draw Icon
        		
        		GroupedPoints[i] = IconCounter;//Update Group Selection
        		IconCounter++;//Up Counter
        		
        		// Growth stops once IconCounter passes the Total Pixels slider. The slot just
        		// written is kept but no longer counted, and the remaining points are not copied.
        		if(IconCounter > SelectSliders[0].Value){//Max Icons Reached
        		IconCounter--;
        		
        		break;
        		}
        		
        	}
        	ChannelCounter++;//Reused Slots Count Too
        	
        	println("Ran with " + IconCounter + " at " + xpos + " : " + ypos);
      	}//End For Draw All LED Icons
      		
      		// Every copy made is counted, reused slots included, so the drag below takes them all.
      		SelectedPointsCounter = ChannelCounter;
      		
      		if(SelectedPointsCounter > 0){
      		InitMoveGroup();
      		}
    }
    
    /**
     * Selects the enabled points whose pixel centre lies inside the last box, edges included. The
     * array grows by one per hit, so its length equals SelectedPointsCounter.
     */
    public void RunGroupSelection(){//Grouping Selection Tool Script
    	GroupedPoints = new int[0];//Reset the Selection Amount
    	
    	SelectedPointsCounter = 0;//Reset the point counter
    
      	for(int i = 0; i != IconCounter; i++){
        	//if point xpos and ypos are within selection
        	if(LEDIcons[i].xpos >= SelectBoxXpos && LEDIcons[i].xpos <= SelectBoxXpos+SelectBoxW && LEDIcons[i].ypos >= SelectBoxYpos && LEDIcons[i].ypos <= SelectBoxYpos+SelectBoxH && LEDIcons[i].Enabled){
        		GroupedPoints = expand(GroupedPoints, GroupedPoints.length+1); //Increase the size of the array by 1
        		println("Icon " + i + " is within bounds");
        		
        		GroupedPoints[SelectedPointsCounter] = i;//Add Selected Point to the Array
        		SelectedPointsCounter++;
      		}
      	}
    	redraw();
    }
    
    /**
     * Patch file layout. The first line holds Total Pixels, Cell Size, Cells, window width and
     * window height, tab separated. After it comes one "x<TAB>y" line per slot in index order, so
     * line n+1 belongs to channel n+1.
     */
    public void WriteCustomPatchFile(){
    println("WriteCustomPatchFile()");
    	  	strs = new ArrayList();//Reset String Array
    	  	
    	  	//Set First Line With Grid Settings And Window Size
    	  	String s = SelectSliders[0].Value+"\t"+SelectSliders[1].Value+"\t"+SelectSliders[2].Value+"\t" + width + "\t" + height;
    	  	strs.add(s);//Feed First Line
      	for(int i = 0; i != IconCounter; i++)//Number of lines of the document
      	{
      		
      		if(LEDIcons[i].Enabled)
      		{
        		//Set Lines With Data
        		s = (LEDIcons[i].xCoord-1)+"\t"+(LEDIcons[i].yCoord-1);
      		}else{
      			// A disabled slot is written as "1 1" so later channel numbers keep their line. On
      			// load it comes back as an enabled point at grid cell (2,2).
      			s = "1"+"\t"+1;//Disabled Icon Gets Default Value
      		};
      		strs.add(s);//Feed Line
      	}//End Of For Loop To Feed Lines
      	
      	String sts[] = new String[strs.size()];//Make Array
      	for(int i = 0; i != strs.size(); i++)
      	{
        	sts[i] = (String) strs.get(i);
      	}
      	String[] FileName;//Temporary Holding Variable
      	// Everything from the first '.' in the whole path is replaced by ".txt", e.g.
      	// layout.old.csv becomes layout.txt. A path without a dot just gets ".txt" added.
      	FileName = split(SelectedFile,'.');//Capture Desired Filename
      	saveStrings(FileName[0] + ".txt", sts);
      	println("File Generated: " + FileName[0] + ".txt");
    }
    
    /**
     * Writes the layout to one of cMaxAutoSaves rotating files before each destructive edit, so
     * Ctrl+Z can step back.
     */
    public void RunRollingAutoSave(){
    	if(cAutoSaveEnabled){//Check Constant
		println("Running AutoSave");
      		// No extension here: WriteCustomPatchFile appends ".txt", giving
      		// autosave/autosavefile-3.txt for slot 3.
      		SelectedFile = "autosave/autosavefile" + "-" + rollingSaveNum;//Set Desired File Location & Name
			SaveLayoutFile();//Engage The Save Process
			if(rollingSaveNum == cMaxAutoSaves) {//Loop between x number of saves then overwrite old ones
				rollingSaveNum = 1;
			}else {
				rollingSaveNum++;
			}
		}
    }
    
    public void SaveLayoutFile(){
    	WriteCustomPatchFile();
    }
    
    /**
     * The first line must be the settings header. Fields 3 and 4 (window size) are optional, and
     * every later line rebuilds one slot from index 0 upward.
     */
    public void LoadLayoutFile(){//Load Icon Positions & Grid Size Back In
    	
    	String[] LastSelected = loadStrings(SelectedFile);
    	if(LastSelected == null) return;//No Such File, e.g. an autosave slot not written yet
 		String StoreSettings[] = new String[3];

 		
  		StoreSettings = split(LastSelected[0],'\t');//Cell Arrangement Lengths
  		SelectSliders[0].Value = parseInt(StoreSettings[0]);
  			if(SelectSliders[0].Value > SelectSliders[0].Maximum)
  			{
  				SelectSliders[0].Maximum = SelectSliders[0].Value;
  			}
  		SelectSliders[1].Value = parseInt(StoreSettings[1]);
  			if(SelectSliders[1].Value > SelectSliders[1].Maximum)
  			{
  				SelectSliders[1].Maximum = SelectSliders[1].Value;
  			}
  		SelectSliders[2].Value = parseInt(StoreSettings[2]);
  			if(SelectSliders[2].Value > SelectSliders[2].Maximum)
  			{
  				SelectSliders[2].Maximum = SelectSliders[2].Value;
  			}
  		
  		// Files without the width and height fields fail here on the array index. The catch keeps
  		// the current window size and goes on loading.
  		try{
  			int nw = parseInt(StoreSettings[3]);
  			int nh = parseInt(StoreSettings[4]);
  			
  			// setSize() sizes the outer frame, so the insets are added back to restore the saved
  			// drawing area.
  			frame.setSize(nw+(insets.left + insets.right), nh+(insets.top + insets.bottom));
		println("Should have resized to " + nw + " : " + nh);
  		}catch(Exception e){
		println("Window Size not loaded, may be older file version");
  		}
  		//Reset Icons
  		IconCounter = 0;
  		
    	for(int i = 1; i != LastSelected.length; i++)//Rebuild 
    	{
      		StoreSettings = split(LastSelected[i],'\t');//Temp  String to hold the lines
      		int xpos = parseInt(StoreSettings[0])*CellSpacing + (CellSpacing/2);
      		int ypos = parseInt(StoreSettings[1])*CellSpacing + (CellSpacing/2);
      		// Pixel positions use the CellSpacing in force before loading. UpdateGridCells below
      		// applies the loaded Cell Size and recomputes xpos/ypos from xCoord/yCoord.
      		LEDIcons[IconCounter] = new LEDgraphic(IconCounter, xpos, ypos, parseInt(StoreSettings[0])+1, parseInt(StoreSettings[1])+1, (int)(CellSpacing*.85f));
      		IconCounter++;
    	}
    	
    	UpdateGridCells();
    	println("Done Loading");
    	redraw();//LEDgraphicsUpdate
    }
    
    
    /**
     * Space calls this too, so it reads the mouse position rather than event data.
     */
    public void FunctionRightClick(){//Fires both if mouse right-clicked or spacebar pressed
    	// mouseX/CellSpacing is integer division, so round() has nothing to round: mouseX 50 with
    	// spacing 22 gives cell 2. Subtracting the non-positive offset adds the scrolled-away
    	// cells.
    	CoordX = round(mouseX/CellSpacing)-OffsetVarX; //absolute x position on grid
		CoordY = round(mouseY/CellSpacing)-OffsetVarY; //absolute y position on grid
		
		println("Right Click");
		for(int i = 0; i != IconCounter; i++)
		{
		if(LEDIcons[i].over(CoordX, CoordY))
		{
			MenuOpen = true;
			ToolsMenuOpen = false;
			EnableGroupSelect = false;
			MenuOpenedIcon = i;//Reference the id of the icon
			MenuXpos = LEDIcons[i].xpos;
			MenuYpos = LEDIcons[i].ypos;
			redraw();
			return;
		}
		}
		// No point under the cursor opens the tools menu at the cursor instead.
		MenuOpen = false;
		ToolsMenuOpen = true;
		MenuXpos = mouseX-(CellSpacing*OffsetVarX);//In scrolled space, where draw() shows it
		MenuYpos = mouseY-(CellSpacing*OffsetVarY);
		EnableGroupSelect = false;
		
      	redraw();//LEDgraphicsUpdate
    }
    
    
   	//Grid Window Mouse Pressed
    public void mousePressed() {
    	
    	
    	if(mouseButton == RIGHT){
    		FunctionRightClick();
    	}
    	else{
    	
    		if(GridXScroll.over(mouseX, mouseY)){//GridWindow Scrollbar X
    			println("Selected Scrollbar X");
        		SliderSet = 0;
        		GridXScroll.Dragging = true;
        		GlobalDragging = true;
    		}else if(GridYScroll.over(mouseX, mouseY))
    		{
    			println("Selected Scrollbar Y");
        		SliderSet = 1;
        		GridXScroll.Dragging = true;
        		GlobalDragging = true;
        		
    		}else{
    			
    			
		int OffsetXpos = mouseX-(CellSpacing*OffsetVarX);
		int OffsetYpos = mouseY-(CellSpacing*OffsetVarY);
		
    
		if(MenuOpen){
			int iii = 0;
			// The last index always matches, so a click outside every row still closes the menu.
			for(iii = 0; iii != 4; iii++) { //Three menu items, 3 means none was pressed
			if(iii == 3 || (OffsetXpos >= MenuXpos && OffsetXpos <= MenuXpos + 160 && OffsetYpos >= MenuYpos + (iii * 25) && OffsetYpos <= MenuYpos+25 + (iii * 25))){
				
				switch(iii) {
				  case 0:
				    println("Menu Item 1 - Delete Before - " + MenuOpenedIcon);
				    RunRollingAutoSave();
				    
				    // Points are disabled, not removed, so the remaining channel numbers do not
				    // change.
				    for(int i2 = 0; i2 != MenuOpenedIcon; i2++){
     					LEDIcons[i2].Enabled = false;
   					}
   					
				    MenuOpen = false;
				    break;
				  case 1:
				    println("Menu Item 2 - Delete After - " + MenuOpenedIcon);
				    RunRollingAutoSave();
				    
				    for(int i2 = MenuOpenedIcon+1; i2 != IconCounter; i2++){
     					LEDIcons[i2].Enabled = false;
   					}
				    MenuOpen = false;
				    break;
				    
				  case 2:
				    println("Close Menu");
				    MenuOpen = false;
				    break;
				  case 3:
				    println("No item pressed");
				  	MenuOpen = false;
				    break;
				}
				redraw();
				return;
			}
			}
		}else if(ToolsMenuOpen){
			int iii = 0;
			for(iii = 0; iii!=8; iii++) { //Seven menu items, 7 means none was pressed
			if(iii == 7 || (OffsetXpos >= MenuXpos && OffsetXpos <= MenuXpos + 160 && OffsetYpos >= MenuYpos + (iii * 25) && OffsetYpos <= MenuYpos+25 + (iii * 25))){
				switch(iii) {
				  case 0:
				    println("Menu Item 1 - Group Select");
				    EnableGroupSelect = true;//Enable Group Selection Tool
				    SelectPointInit = false;
				    MenuOpen = false;
				    SelectBoxX = mouseX;//Store Point One
					SelectBoxY = mouseY;
				    break;
				  case 1:
				    println("Menu Item 2 - Move Group");
				    RunRollingAutoSave();
				    
				    InitMoveGroup();
				    break;
				  case 2:
				    println("Menu Item 3 - Copy Group");
				    RunCopyGroup();
				    break;
				  case 3:
					println("Menu Item 4 - Delete Group");
					
					RunRollingAutoSave();
					
					for(int i2 = 0; i2 != SelectedPointsCounter; i2++){
     					LEDIcons[GroupedPoints[i2]].Enabled = false;//Delete each grouped point
   						}
				    break;
				  case 4:
				    println("Menu Item 5 - Rotate Group CW");
				    RunRollingAutoSave();
				    
				    // A group still being dragged is dropped first, so the rotation starts from
				    // committed cells.
				    if(DraggingGroup) PlacePoint();
				    RotateGroup(90);
				    break;
				  case 5:
				    println("Menu Item 6 - Rotate Group CCW");
				    RunRollingAutoSave();
				    
				    if(DraggingGroup) PlacePoint();
				    RotateGroup(270);
				    break;
				  case 6:
				    println("Menu Item 7 - Close Menu");
				    break;
				  
				  default:
				    println("No item pressed");
				}
				// Any tools menu click closes the menu, including Close Menu and clicks outside
				// it.
				ToolsMenuOpen = false;
				
				
				return;
			}
			}
		}
		else if(EnableGroupSelect && !SelectPointInit) {
			SelectBoxX = mouseX;//Store Point One
			SelectBoxY = mouseY;
			SelectPointInit = true;
			println("Selection Box points set");
		}
		
		else
    	{
    		if(DragToPlaceEnabled){
    			println("Starting Drag to Draw");
    			RunRollingAutoSave();
    			
    			DragToDraw = true;
    		}else if(!EnableGroupSelect){
    			PlacePoint();
    		}
    	}
      }
    }
  }//Finish MOUSE PRESSED
  
   //Grid Window scrollbar dragging
    public void mouseDragged() {
    	
    	if(GlobalDragging)//Was It A Slider Bar Dragging & Realease
    		{
    			
    			
    			switch(SliderSet)
   		  		{
 					case 0:
        			GridXScroll.move(mouseX, mouseY);//X SCROLL
        			GridXScroll.displayOnGridWindow();
        			// Keeps the control window's X slider in step with the grid scroll bar.
        			SelectSliders[3].Value = GridXScroll.Value;
        			OffsetVarX = -SelectSliders[3].Value;
        			break;
   		  			case 1:
        			GridYScroll.move(mouseX, mouseY);//Y SCROLL
        			GridYScroll.display();
        			SelectSliders[4].Value = GridYScroll.Value;
        			OffsetVarY = -SelectSliders[4].Value;
        			break;
   				}
  			}
  			
  			
  			
    	redraw();//LEDgraphicsUpdate
    }

  
  	  public void mouseReleased() {
			GlobalDragging = false;
    	
    	if(DragToDraw){
    		DragToDraw = false;
    		println("UnClicked");
    		return;
    	}
    	
    	if(EnableGroupSelect && SelectPointInit){
    		println("Box Dragging Ended");

    		SelectPointInit = false;
    		EnableGroupSelect = false;

    		RunGroupSelection();//Run group selection   		
    		loop();//redraw graphics
    	}
    	
    	if(DraggingPoint)
    	{
    		CoordX = round(mouseX/CellSpacing)-OffsetVarX; //absolute x position on grid
			CoordY = round(mouseY/CellSpacing)-OffsetVarY; //absolute y position on grid
			DraggingPoint = false;
			
    		// over() ignores Enabled, so a disabled point's cell also blocks the drop. Dropping on
    		// the point's own cell snaps back the same way.
    		for(int i = 0; i != IconCounter; i++)//Check To See if Can Drop Point
    		{
    			if(LEDIcons[i].over(CoordX, CoordY))//check every point in array
    			{
    				println("Can Not Drop, Point Already There");
    				LEDIcons[SelectedPoint].xpos = LEDIcons[SelectedPoint].xCoord*CellSpacing + (CellSpacing/2);
					LEDIcons[SelectedPoint].ypos = LEDIcons[SelectedPoint].yCoord*CellSpacing + (CellSpacing/2);
					return;
    			}
    		}//End Check Loop    	
    		    	
    		// A release outside the window returns the point to its old cell.
    		if(mouseX <= 0 || mouseX >= width || mouseY <= 0 || mouseY >= height){
    		println("Can't Place Off The Window");
    		LEDIcons[SelectedPoint].xpos = LEDIcons[SelectedPoint].xCoord*CellSpacing + (CellSpacing/2);
			LEDIcons[SelectedPoint].ypos = LEDIcons[SelectedPoint].yCoord*CellSpacing + (CellSpacing/2);
			return;
			
    		}
    		
			int xpos = CoordX*CellSpacing + (CellSpacing/2);
			int ypos = CoordY*CellSpacing + (CellSpacing/2);
			
    		// The point is rebuilt with its old ChanID, so its channel number is kept and it is
    		// enabled again.
    		LEDIcons[SelectedPoint] = new LEDgraphic(LEDIcons[SelectedPoint].ChanID, xpos, ypos, CoordX, CoordY, (int)(CellSpacing*.85f));
  		
    	}
    	
    	
    	redraw();//LEDgraphicsUpdate
}
    
   //Grid Window key presses
    public void keyPressed() {
    	
    	println(parseInt(key));
    	if (key == CODED) {//if the key that was pressed was a coded key such as the arrows or "shift"...
        if (keyCode == UP) {//arrow key up -
        	// UP and LEFT stop at 0; DOWN and RIGHT stop at -(cellWidth-1), one cell short of
        	// scrolling the grid out of view.
        	if(OffsetVarY != 0){
        		OffsetVarY++;//Shift Up
        	}
        SelectSliders[4].Value = -OffsetVarY;
        GridYScroll.Value = -OffsetVarY;
        } else if (keyCode == DOWN) {
        	if(OffsetVarY > -(cellWidth-1)){
        		OffsetVarY--;//Shift Down
        	}
        SelectSliders[4].Value = -OffsetVarY;
        GridYScroll.Value = -OffsetVarY;
        } else if (keyCode == RIGHT) {
        	if(OffsetVarX > -(cellWidth-1)){
        		OffsetVarX--;//Shift Right
        	}
        SelectSliders[3].Value = -OffsetVarX;
        GridXScroll.Value = -OffsetVarX;
        } else if (keyCode == LEFT) {
            if(OffsetVarX != 0){
        		OffsetVarX++;//Shift Left
        	}
            SelectSliders[3].Value = -OffsetVarX;
        	GridXScroll.Value = -OffsetVarX;
        	
        }  else if (keyCode == SHIFT) {
            DragToPlaceEnabled = !DragToPlaceEnabled;
            Buttons[6].Selected = DragToPlaceEnabled;
			Buttons[6].display();
        	
        }
        redraw();//LEDgraphicsUpdate
    	}
    	if (key == ' ') {
    	FunctionRightClick();
    	}
    	
    	if (key == 26) {//Ctrl+Z
    	println("Running Undo Function - Loading Autosave");
    	// rollingSaveNum already points at the next slot to write, so stepping back one reaches
    	// the last save, wrapping from 1 to cMaxAutoSaves.
    	if(rollingSaveNum == 1){
				rollingSaveNum = cMaxAutoSaves;// if last was one go to max.
			}else {
				rollingSaveNum--;
			}
    	// The ".txt" is added here because loading uses the name as given, while saving adds it
    	// itself.
    	SelectedFile = "autosave/autosavefile" + "-" + rollingSaveNum + ".txt";//Set Desired File Location & Name
    	LoadLayoutFile();//Load Previous File
    	}
    	
	}
    
    // redo the whole graphics of the grid
    public void UpdateGridCells(){
    	
    	// Grid size and spacing come from sliders 2 and 1; scroll resets to the origin afterwards.
    	cellWidth = SelectSliders[2].Value;//Get GridCellSize
    	CellSpacing         = SelectSliders[1].Value;//Set Cell Spacing
  		UserCellSpacing     = SelectSliders[1].Value;
  		
  		SelectSliders[3].Maximum = cellWidth;
  		SelectSliders[4].Maximum = cellWidth;
  		
  		// The grid scroll bars reach the full cell count, as sliders 3 and 4 do.
  		GridXScroll.Maximum = cellWidth;
  		GridYScroll.Maximum = cellWidth;
  		
  		println("SCROLL SET TO MAX: " + cellWidth);
  		

  		  			for(int i = 0; i != IconCounter; i++)//Update Icon Pos's
  		{
  			LEDIcons[i].xpos = LEDIcons[i].xCoord*CellSpacing + (CellSpacing/2);
			LEDIcons[i].ypos = LEDIcons[i].yCoord*CellSpacing + (CellSpacing/2);
    		LEDIcons[i].bSize = (int)(CellSpacing*.85f);
    		
  			
  		}
  		        //Reset Vars
        OffsetVarX = 0;//Reset Offset Var
  		OffsetVarY = 0;
  		ForceRefreshGrid();
    }
    
    public void ForceRefreshGrid(){
    	println("Grid Window Refreshed");
    	redraw();//LEDgraphicsUpdate
    }
    
    public void PlacePoint(){
    
		CoordX = round(mouseX/CellSpacing)-OffsetVarX; //absolute x position on grid
		CoordY = round(mouseY/CellSpacing)-OffsetVarY; //absolute y position on grid
		
		if(CoordX < 2 || CoordY < 2) 
		{
			return;//Ignore clicks on the label margin left of and above the grid
		}
      	println("PlacePoint() with " + CoordX + ", " + CoordY);
      	
      	// Drag-to-draw calls PlacePoint every frame, so its single autosave is taken in
      	// mousePressed when the drag starts, not here.
      	if(!DragToPlaceEnabled){
    				RunRollingAutoSave();
    			}
      	
      	// Dropping a dragged group takes two passes. The first checks every member's target cell
      	// against non-members and keeps dragging if any is taken; the second commits. A blocked
      	// drop therefore leaves no member half-moved.
      	if(DraggingGroup)//Move Group Script
		{
			DraggingGroup = false;//Stop Dragging
			
			//Test Each Location
			for(int i = 0; i != SelectedPointsCounter; i++){
      				
      				SelectedPoint = GroupedPoints[i];//Get Local Available Var
					// The group's cell is read from where draw() left the pixels, which is how
					// rotated or moved coordinates become real cells.
					// xpos is already in the scrolled space draw() draws in, so no offset is added.
					CoordX = round(LEDIcons[SelectedPoint].xpos/CellSpacing);
					CoordY = round(LEDIcons[SelectedPoint].ypos/CellSpacing);
      				
      				for(int ii = 0; ii != IconCounter; ii++)//Check To See if Can Drop Point
    		{
    			boolean WasOverThis = false;
    			
    			// Members of the group are skipped in the overlap test, so a group may land on
    			// cells its own members held before.
    			for(int iii = 0; iii != SelectedPointsCounter; iii++){//Check If Lit Number Is Within The Grouped Selection
      			
      				if(GroupedPoints[iii] == ii){//Ignore Point If This Is Point Of Grouped Selection
      				
      					WasOverThis = true;
      					}
      				}
      				
    			if(LEDIcons[ii].over(CoordX, CoordY) && WasOverThis == false)//check every point in array
    			{
    				println("Can Not Drop, Point Already There " + ii + " :" + SelectedPoint);
					DraggingGroup = true;//Keep Dragging
					redraw();
					return;
					}
    				
      				}
    		}
			
			
			
      				
      			for(int i = 0; i != SelectedPointsCounter; i++){
      				
      				SelectedPoint = GroupedPoints[i];//Get Local Available Var
					CoordX = round(LEDIcons[SelectedPoint].xpos/CellSpacing);
					CoordY = round(LEDIcons[SelectedPoint].ypos/CellSpacing);
      				
      				
      				
      				int xpos = CoordX*CellSpacing + (CellSpacing/2);
      				int ypos = CoordY*CellSpacing + (CellSpacing/2);
      				
      				LEDIcons[SelectedPoint].xpos = xpos;
      				LEDIcons[SelectedPoint].ypos = ypos;
      				
      				LEDIcons[SelectedPoint].xCoord = CoordX;
      				LEDIcons[SelectedPoint].yCoord = CoordY;
      			}
			
			println("Group Placed");
			// Looping stops here because nothing follows the mouse any more.
			noLoop();
			
			return;
		}

      	fill(CoordColor);
      	
    	CoordX = round(mouseX/CellSpacing)-OffsetVarX;
      	CoordY = round(mouseY/CellSpacing)-OffsetVarY;
      	int xpos = CoordX*CellSpacing + (CellSpacing/2);
      	int ypos = CoordY*CellSpacing + (CellSpacing/2);
      	
      	// LEDgraphic.over() ignores Enabled, so the Enabled test here is what lets a click land on
      	// a deleted point's cell.
      	for(int i = 0; i != IconCounter; i++){
        	if(LEDIcons[i].over(CoordX, CoordY) && LEDIcons[i].Enabled)
        	{
        		
        		// While painting with drag-to-draw, passing over an existing point must not pick
        		// it up for moving.
        		if(DragToDraw) return;
        		
        		
        		println("Point Already There");
        		
        		    DraggingPoint = true;
        		    SelectedPoint = i;//store point number for use in mouseReleased
				
				// Looping keeps the point under the cursor until mouseReleased() drops it.
				loop();
        		return;
      		
			}
    	}//END LED ICON CHECK
    		
    		redraw();//LEDgraphicsUpdate
    		
    		//Check for disabled/Available point
    		for(int i = 0; i != IconCounter; i++){
    			// A disabled slot is reused before IconCounter grows; this path skips the Total
    			// Pixels limit because it does not raise the count.
    			if(!LEDIcons[i].Enabled)
    			{
    				LEDIcons[i] = new LEDgraphic(i, xpos, ypos, CoordX, CoordY, (int)(CellSpacing*.85f));
      				LEDIcons[i].display();
      				return;
    			}
    		}
    		
    		// Total Pixels (slider 0) caps how many slots may be in use. At the cap the click does
    		// nothing.
    		if(IconCounter >= SelectSliders[0].Value)
    		{
    			println("Maximum LED Amount Reached");
    		redraw();//LEDgraphicsUpdate
    		return;
    		}
    		
    		LEDIcons[IconCounter] = new LEDgraphic(IconCounter, xpos, ypos, CoordX, CoordY, (int)(CellSpacing*.85f));
      		LEDIcons[IconCounter].display();
      		IconCounter++;
    }
  
  /**
   * The control window is a fixed-size frame of 500 by 400 holding the second applet, stored in s
   * for the widgets' s.* drawing.
   */
  public class PFrame extends JFrame {//Second window (control window) setup
    public PFrame() {
      setBounds(100, 100, 500, 400);
      s = new secondApplet();
      add(s);
      s.init();
      show();
      setResizable(false);
    }
  }
  
    
  //SLIDER BAR OBJECT
  class SliderBar
  {
    /**
     * Horizontal slider. Value always lies between Minimum and Maximum after move().
     */
    int Minimum, Maximum;
    int xpos, ypos;
    int Slwidth, Slheight;
    int BgColor, SlColor, SelColor, StrokeColor;
    
    boolean CircleHandle, Dragging;
    boolean over = false;
    int Value;

    /**
     * Field initialisers run before the constructor, so these start at 0. move() and display()
     * reload them before use.
     */
    float TrackLength = Slwidth;
    float FloatMax = Maximum;
    float FloatValue = Value;
    float FloatMin = Minimum;
    float MathVar = 0;
  
    SliderBar(int _posx, int _posy, int _slwidth, int _slheight, int _Value, int _Min, int _Max, int _BgColor, int _SlColor, int _SelColor, int _StrokeColor, boolean _CircleHandle, boolean _Dragging){
      
      xpos = _posx;
      ypos = _posy;
      Slwidth = _slwidth;
      Slheight = _slheight;
        
      Value = _Value;
      Maximum = _Max;
      Minimum = _Min;
      
      BgColor = _BgColor;
      SlColor = _SlColor;
      SelColor = _SelColor;
      StrokeColor = _StrokeColor;
      
      CircleHandle = _CircleHandle;
      Dragging = _Dragging;
    }
  
    public void move(int MouseX, int MouseY){
      TrackLength = Slwidth;
      FloatValue = Value;
      FloatMin = Minimum;
      
      // This works out to Minimum + t*(Maximum-Minimum) with t the mouse's fraction of the width.
      // Example: xpos 140, width 230, range 0 to 340, mouseX 255 gives 170, cut to an int.
      MathVar = (MouseX - xpos)/TrackLength;
      MathVar -= 1;
      MathVar *= -1;
      MathVar = Maximum - (MathVar*(Maximum-Minimum));
      
      if(MathVar > Maximum) MathVar = Maximum;
      if(MathVar < Minimum) MathVar = Minimum;
      
      Value = (int)MathVar;
      
    }
  
    public void display(){
      
      s.stroke(StrokeColor);
      s.strokeWeight(1);
      s.fill(BgColor);
      s.rect(xpos, ypos, Slwidth, Slheight);
      if(CircleHandle) TrackLength = Slwidth- Slheight;
      else TrackLength = Slwidth-(Slwidth/20);
      FloatMax = Maximum;
      FloatValue = Value;
      FloatMin = Minimum;
      
      float display = 0;
      
      if(CircleHandle){
        // The handle centre moves over width minus height plus half a height, so the circle stays
        // inside the bar at both ends.
        display = ((TrackLength/(FloatMax-(FloatMin)))*(FloatValue-FloatMin))+(Slheight/2);
        
      }else{
        display = ((TrackLength/(FloatMax-(FloatMin)))*(FloatValue-FloatMin));
      }
      
      s.fill(SelColor);
 	  s.rect(xpos, ypos, display, Slheight);
      s.fill(SlColor);
      
      if(CircleHandle) s.ellipse(xpos+display, ypos+(Slheight/2), Slheight, Slheight);
      else rect(xpos+display, ypos, Slwidth/20, Slheight);
    }
    
    public void displayOnGridWindow(){
      
      stroke(StrokeColor);
      strokeWeight(1);
      fill(BgColor);
      rect(xpos, ypos, Slwidth, Slheight);
      if(CircleHandle) TrackLength = Slwidth- Slheight;
      else TrackLength = Slwidth-(Slwidth/20);
      FloatMax = Maximum;
      FloatValue = Value;
      FloatMin = Minimum;
      
      
      float display = 0;
      
      if(CircleHandle){
        display = ((TrackLength/(FloatMax-(FloatMin)))*(FloatValue-FloatMin))+(Slheight/2);
      }else{
        display = ((TrackLength/(FloatMax-(FloatMin)))*(FloatValue-FloatMin));
      }
      
      fill(SelColor);
 	  rect(xpos, ypos, display, Slheight);
      fill(SlColor);
      
      if(CircleHandle) ellipse(xpos+display, ypos+(Slheight/2), Slheight, Slheight);
      else rect(xpos+display, ypos, Slwidth/20, Slheight);
    }
    
    public boolean over(int MouseX, int MouseY){//Check If Mouse Is Over this bar
      if(MouseX >= xpos && MouseX <= xpos + Slwidth && MouseY >= ypos && MouseY <= ypos + Slheight){
        // over() also starts dragging, so a hit test alone marks the slider as dragged.
        Dragging = true;
        over = true;
        return true;
      }else{
        over = false;
        return false;
        }
    
      }
  }
  
  //VERTICAL SLIDER BAR OBJECT
  class VertSliderBar
  {
    /**
     * Vertical scroll bar for the grid window. display() draws into the grid window, not the
     * control window.
     */
    int Minimum, Maximum;
    int xpos, ypos;
    int Slwidth, Slheight;
    int BgColor, SlColor, SelColor, StrokeColor;
    
    boolean CircleHandle, Dragging;
    boolean over = false;
    int Value;

    float TrackLength = Slwidth;
    float FloatMax = Maximum;
    float FloatValue = Value;
    float FloatMin = Minimum;
    float MathVar = 0;
  
    VertSliderBar(int _posx, int _posy, int _slwidth, int _slheight, int _Value, int _Min, int _Max, int _BgColor, int _SlColor, int _SelColor, int _StrokeColor, boolean _CircleHandle, boolean _Dragging){
      
      xpos = _posx;
      ypos = _posy;
      Slwidth = _slwidth;
      Slheight = _slheight;
        
      Value = _Value;
      Maximum = _Max;
      Minimum = _Min;
      
      BgColor = _BgColor;
      SlColor = _SlColor;
      SelColor = _SelColor;
      StrokeColor = _StrokeColor;
      
      CircleHandle = _CircleHandle;
      Dragging = _Dragging;
    }
  
    public void move(int MouseX, int MouseY){
      TrackLength = Slheight;
      FloatValue = Value;
      FloatMin = Minimum;
      
      MathVar = (MouseY - ypos)/TrackLength;
      MathVar -= 1;
      MathVar *= -1;
      MathVar = Maximum - (MathVar*(Maximum-Minimum));
      
      if(MathVar > Maximum) MathVar = Maximum;
      if(MathVar < Minimum) MathVar = Minimum;
      
      Value = (int)MathVar;
      
    }
  
    public void display(){
      
      stroke(StrokeColor);
      strokeWeight(1);
      fill(BgColor);
      rect(xpos, ypos, Slwidth, Slheight);
      TrackLength = Slheight-Slwidth;
      FloatMax = Maximum;
      FloatValue = Value;
      FloatMin = Minimum;
      
      float display = 0;
      
      display = ((TrackLength/(FloatMax-(FloatMin)))*(FloatValue-FloatMin))+(Slwidth/2);
      
      
      fill(SelColor);
 	  rect(xpos, ypos, Slwidth, display);
      fill(SlColor);

      ellipse(xpos+(Slwidth/2), ypos+display, Slwidth, Slwidth);
    }
    
    public boolean over(int MouseX, int MouseY){//Check If Mouse Is Over this bar
      if(MouseX >= xpos && MouseX <= xpos + Slwidth && MouseY >= ypos && MouseY <= ypos + Slheight){
        Dragging = true;
        over = true;
        return true;
      }else{
        over = false;
        return false;
        }
    }
  }
  //Button OBJECT
  class Button
  {
    String Label;
    
    int xpos, ypos;
    int bWidth, bHeight;
    int ColBG, ColHL, ColOut;
    
    boolean Toggle, Selected;
    
    Button(String _Label, int _xpos, int _ypos, int _bWidth, int _bHeight, int _ColBG, int _ColHL, int _ColOut, boolean _Toggle, boolean _Selected)
    {
      Label = _Label;
    
      xpos = _xpos;
      ypos = _ypos;
      bWidth = _bWidth;
      bHeight = _bHeight;
    
      ColBG = _ColBG;
      ColHL = _ColHL;
      ColOut = _ColOut;
      Toggle = _Toggle;
      Selected = _Selected;
    }
    
    public void display(){
      
      // Buttons and text fields draw only into the control window through s.
      s.strokeWeight(2);s.stroke(ColOut);
      //rounded corners
      if(Selected)
      {
        s.fill(ColHL);
        s.rect(xpos, ypos, bWidth, bHeight, bHeight/4);
      }else{
        s.fill(ColBG);
        s.rect(xpos, ypos, bWidth, bHeight, bHeight/4);
      }
      
      s.fill(255);
      s.textSize(bHeight/1.75f);
      
      s.text(Label,
         xpos + ((bWidth - s.textWidth(Label)) / 2),
         ypos + ((bHeight - (s.textAscent() + s.textDescent())) / 2),
         bWidth, bHeight);
         
        s.noStroke();
     
        if(Toggle == false) Selected = false;
    }
    
    public boolean over(int x, int y){
    if(x >= xpos && x <= xpos + bWidth && y >= ypos && y <= ypos + bHeight){
        return true;
     }else{
        return false;
        }
    
  }
  }
  
  //TextField OBJECT
  class TextField
  {
    String Label;
    
    int xpos, ypos;
    int bWidth, bHeight;
    int ColBG, ColHL;
    
    boolean Toggle, Selected;
    
    TextField(String _Label, int _xpos, int _ypos, int _bWidth, int _bHeight, int _ColBG, int _ColHL, boolean _Toggle, boolean _Selected)
    {
      Label = _Label;
    
      xpos = _xpos;
      ypos = _ypos;
      bWidth = _bWidth;
      bHeight = _bHeight;
    
      ColBG = _ColBG;
      ColHL = _ColHL;
      Toggle = _Toggle;
      Selected = _Selected;
    }
    
    public void display(){
      
	  s.translate(0, 0);
      s.strokeWeight(2);

      s.fill(ColBG);
      
      
      if(Selected)
      {
      	s.stroke(ColHL);
        s.rect(xpos, ypos, bWidth, bHeight);
      }else{
      	s.stroke(0,0,255);
      	s.rect(xpos, ypos, bWidth, bHeight);
      }
      
      s.noStroke(); 
      
      s.fill(0);
      s.textSize(bHeight/1.75f);
      
      s.text(Label,
         xpos + ((bWidth - s.textWidth(Label)) / 2),
         ypos + ((bHeight - (s.textAscent() + s.textDescent())) / 2),
         bWidth, bHeight);
     
        if(Toggle == false) Selected = false;
    }
    
    public boolean over(int MX, int MY){
    if(MX >= xpos && MX <= xpos + bWidth && MY >= ypos && MY <= ypos + bHeight){
        return true;
     }else{
        return false;
        }
    
  }
  }
  
  /**
   * One LED slot. ChanID is the channel number, shown one higher; xCoord/yCoord are grid cells and
   * xpos/ypos the pixel centre in scrolled space.
   */
  class LEDgraphic
  {
  	int ChanID;//Channel ID Number
  	int IDNumber;
  	int xpos;//x position to display point
  	int ypos;//y position to display point
  	int xCoord;//where on the grid is it? (column)
  	int yCoord;//where on the grid is it? (row)
  	int bSize;//How big is the icon in pixles
  	
  	boolean Enabled;//Is The Point Enabled?
  	
  	LEDgraphic(int Channel, int Inxpos, int Inypos, int XinCoord, int YinCoord, int Size){
  		ChanID = Channel;
  		xpos = Inxpos;
  		ypos = Inypos;
  		yCoord = YinCoord;
  		xCoord = XinCoord;
  		bSize = Size;
  		
  		Enabled = true;
  	}
  
  	public void display(){
  		
  		//Draw icon to screen
  		noStroke();
      	fill(LEDIconColor);
      	ellipse(xpos, ypos, bSize, bSize);
      	fill(255);//white text
      	textSize(bSize/1.75f);
      	textAlign(CENTER, CENTER);
      	text(ChanID+1,
         xpos,
         (ypos-bSize/10));
      	noStroke();
  	}
  
  	public void displaySelected(){
  		if(!Enabled) return;
  		//Draw highlight behind icon
  		noStroke();
      	fill(255,0,0);
      	ellipse(xpos, ypos, bSize*1.2f, bSize*1.2f);
  		
  	}
  	
  	/**
  	 * Compares grid cells only and ignores Enabled; callers add that test where needed.
  	 */
  	public boolean over(int X, int Y)//Is this point at grid coordinate X & Y
    {
    	if(X == xCoord && Y == yCoord)
    	{
    		return true;
    	}else{
    		return false;
    	}
  	}
  
  }//End of Class

  /**
   * Starts the sketch by class name and passes any extra arguments after it.
   */
  public static void main(String[] passedArgs) {
    String[] appletArgs = new String[] { "NLEDMatrixPatcher" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }
}//Finish File
