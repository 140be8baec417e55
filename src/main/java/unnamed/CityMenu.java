/*
 * Shows the city list for the region chosen by MenuController's options[4], lets the player expand
 * one city into its worlds, and logs in to a picked world. The lists live in GameMidlet's
 * per-region arrays, which loadCities refills from that region's servers. layoutMenu must run
 * after any change to the lists or to the expansion, because it recomputes maxScroll. Each frame,
 * update turns keys and touch drags into a selection and a target scrollOffset, updateScroll eases
 * the drawn scrollY toward that target or carries a fling, and paint draws the rows shifted by
 * scrollY. The scroll fields are static, so every instance shares them, though getInstance keeps a
 * single one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Game;
import main.GameMidlet;

public final class CityMenu extends MenuScreen
{	

    /**
     * Index of the highlighted city within the current region's cityNames; when expanded, it is
     * also the row after which that city's worlds are drawn.
     */
    public int selectedIndex;
    
    /**
     * When true, the selected city's worlds occupy the rows right after it, pushing every later
     * city down by that many rows.
     */
    private boolean expanded;
    
    private Image arrowImage;
        
    /**
     * Left and top of the list area on screen, set by layoutMenu from the ChatLayout panel; both
     * are used for drawing and for pointer hit tests.
     */
    private static int clipX;
    
    private static int clipY;
    
    /**
     * Height of the visible list area, which is the panel height minus the title and both
     * paddings.
     */
    private static int viewHeight;
        
    /**
     * Position the list is actually drawn at; updateScroll moves it toward scrollOffset every
     * frame.
     */
    private static int scrollY;

    /**
     * Target scroll position that scrollY eases toward.
     */
    private static int scrollOffset;

    /**
     * Largest in-range scroll, meaning content height minus viewHeight, never below 0.
     */
    private static int maxScroll;
    
    /**
     * Carry for the easing step: only the low 4 bits survive each frame, so this keeps the
     * leftover sixteenths of a pixel.
     */
    private static int scrollVelocity;
    

    private static int scrollDelta;
   
    
    /**
     * Index of the next city server loadCities will try; enter resets it, and a successful load
     * leaves it pointing at the server that answered.
     */
    private int serverIndex = 0;
    
    //touch and drag state
    private long touchDownTime;

    //fling velocity
    private int flingVelocity;

    //touch and drag state
    private boolean dragging;
    
    /**
     * Value of scrollY when the current drag began; the drag distance is added to it.
     */
    private int dragStartOffset;

    /**
     * Frame number and pointer Y from the latest sample, taken every third tick while dragging;
     * release uses them to measure fling speed.
     */
    private long touchFrame;
    private int touchY;
    /**
     * Counts update calls, which gives the frame clock for fling timing.
     */
    private long frameCounter;
    
    public static CityMenu instance;

    /**
     * Creates the menu on the first call and returns the same object afterwards.
     */
    public static CityMenu getInstance() {
        if ( instance ==  null ) {
            instance = new CityMenu();
        }
        return instance;
    }
    
    /**
     * Runs on each entry to the screen. Layout comes first so that maxScroll is current before the
     * final centering.
     */
    public final void enter() {
    	super.enter();    	
    	layoutMenu();   
    	serverIndex = 0;

        // In touch mode createCommands leaves selectCommand null, so the commands are rebuilt on
        // every entry.
        if ( centerCommand == null ) {
            createCommands();
        }
         clampScroll();
        // With no city list yet for the region, it is fetched at once.
        if ( GameMidlet.cityNames[MenuController.getInstance().options[4]].length == 0 ) {
            loadCities();
        }
    }
   
    
    
    /**
     * Reads the arrow image from the resource archive; the open and close calls must bracket the
     * getImage call.
     */
    public CityMenu()
    {
    	ResourceLoader.open ("/effect.av");
    	   	    	
    	this.arrowImage = ResourceLoader.image ( "tp" );
    	    	
    	ResourceLoader.close ();
    	
    	createCommands ();    	
    }

   
    /**
     * Command 0 selects, 1 reloads the cities, 2 goes back. extraParam is not read here.
     */
    public final void handleCommand ( int cmd , int extraParam )
    {
        switch ( cmd ) {
            //select city
            case 0:
            	if ( GameMidlet.cityNames[MenuController.getInstance().options[4]].length == 0 ) {
            		break;
            	}
            	// Subindex 0 is the city's own name, so only a value above 0 is a real world and
            	// leads to a login.
            	if (expanded && subIndex > 0) {
            		Game.showProgress("logging in...");	
            		
            		Session.getInstance().loginTime = System.currentTimeMillis();
            		Session.getInstance().login();
            		            		
            	} else { 
            		if (!expanded){
            			expanded = true;
            			// Re-layout before anything else, because expanding adds the city's rows
            			// to maxScroll.
            			layoutMenu();
            			// Pre-selects a world at random; the added 1 keeps the pick off entry 0,
            			// the city name.
            			subIndex = 1 + MathUtil.random(GameMidlet.cityNames[MenuController.getInstance().options[4]][selectedIndex].length - 1);
            			clampScroll();

            		} else {
            			expanded = false;
            			layoutMenu();
            			clampScroll();
            		}
            		
            	}
            	
                break;                
            //Update
            case 1:
            	
            	loadCities();
            	
                break;
            //back
            case 2:
            	
            	// Collapses and resets the selection so the next visit starts at the first city.
            	expanded = false;
            	selectedIndex = 0;
            	subIndex = 0;
            	Session.getInstance().goBack();
            	
                break;
        }
    }
    
    
    
    /**
     * The select command exists only when touchMode is 0 and Update only when updateMode is 0;
     * Back is always created.
     */
    public final void createCommands () {
    	
        // Create all the commands for this screen.
        if ( Game.controlMode == 0 ) {
        	centerCommand = new MenuItem ( "select" ,  0  );
        }
        
        if ( GameMidlet.updateMode == 0 ) {
        	leftCommand = new MenuItem ( "Update" ,  1  );
        }
        
        rightCommand = new MenuItem ( "Back" ,  2  );
    }
    
    
    
    /**
     * Loads the cities from the configured servers, trying each in turn
     */
    private void loadCities () {       
   
        // Assigned only when a download returns non-null, which is the single way out of the loop
        // that reaches the parsing below.
        String citiesData;
        
    	while ( true ) {
        	
        	Game.showProgress( "Please wait..." );
        	// All servers for the region have failed: warn the user, rewind to the first server
        	// and leave the current lists untouched.
        	if ( serverIndex >= GameMidlet.cityServers[MenuController.getInstance().options[4]].length ) 
        	{
        		Game.showMessage("Connection failed. Please, check GPRS/3G/Wifi again.");    			
                serverIndex = 0;
        		return;	
        	}
        		        	
        	citiesData = GameMidlet.download( GameMidlet.cityServers [MenuController.getInstance().options[4]][serverIndex] );
            
        	
        	
            if ( citiesData != null ) {
                //data read successfully
                break;
            }

           
            
            serverIndex++;
        }
        
      
        
              
        
        // Piece 0, the part before the first separator, is skipped, so the region ends up with one
        // city per remaining piece.
        String[] cityList = Game.font.split( citiesData , "*" );
        
        GameMidlet.worldPorts[MenuController.getInstance().options[4]] = new int[ cityList.length - 1 ][];
        GameMidlet.worldHosts[MenuController.getInstance().options[4]] = new String[ cityList.length - 1 ][];
        GameMidlet.cityNames[MenuController.getInstance().options[4]] = new String[ cityList.length - 1 ][];
        
        String[] worlds;
        String[] worldsS;
        
        
        for ( int i = 1; i < cityList.length; ++i ) {
            worlds = Game.font.split( cityList[i] , "\n" );
            
            // For example, a city that splits into 4 lines gets 3 names (the city and 2 worlds)
            // and 2 hosts and ports, stored at index j-1.
            GameMidlet.cityNames[MenuController.getInstance().options[4]][i - 1] = new String[ worlds.length-1 ];
            GameMidlet.worldHosts[MenuController.getInstance().options[4]][i - 1] = new String[ worlds.length-2 ];
            GameMidlet.worldPorts[MenuController.getInstance().options[4]][i - 1] = new int[ worlds.length-2 ];
            
            GameMidlet.cityNames[MenuController.getInstance().options[4]][i - 1][0] = worlds[0];
            
            for ( int j = 1; j < worlds.length-1; j++) {
            	 // A world line holds three colon-separated fields: display name, host, and port.
            	 worldsS = Game.font.split( worlds[j] , ":" );
            	 GameMidlet.cityNames[MenuController.getInstance().options[4]][i - 1][j] = worldsS[0];
                 GameMidlet.worldHosts[MenuController.getInstance().options[4]][i - 1][j-1] = worldsS[1];
                 // The last character of the port field is dropped before parsing; a field that
                 // fails to parse throws NumberFormatException out of this method.
                 worldsS[2] = worldsS[2].substring(0,worldsS[2].length()-1);
                 GameMidlet.worldPorts[MenuController.getInstance().options[4]][i - 1][j-1] = Integer.parseInt(worldsS[2]);
            }
                                   
        }        
        
        // ItemDb is reloaded and the layout redone only after all arrays are rebuilt, since both
        // read the new lists.
        ItemDb.reload();
        Game.clearScreen();
        reset();
        
        layoutMenu();
        
    }
            
    
    
    /**
     * Sets up the layout for this menu
     */
    public final void layoutMenu () {
                
    	    
        // In touch mode no row starts highlighted; a tap or a hold brings the highlight back.
        if (Game.controlMode > 0) {
            hideSelection = true;        
        }
                
        
        // The panel is 176 units wide at most, never wider than the screen, and is then multiplied
        // by Config.scale. It is six rows tall.
        int headerWidth = 176;
        if ( headerWidth > Game.screenWidth ) {
            headerWidth = Game.screenWidth;
        }
               
        ChatLayout.getInstance().setup ( "Select City" , headerWidth*Config.scale , itemHeight * 6 , 1 );
        
        	clipX = ChatLayout.getInstance().x + 4;
	        clipY = ChatLayout.getInstance().top + ChatLayout.titleHeight + Config.padding;
	        viewHeight = ChatLayout.getInstance().height - ( ChatLayout.titleHeight + ( Config.padding << 1 ) );
	        // For example, 10 cities with itemHeight 20 and viewHeight 100 give 200 - 100 = 100;
	        // expanding a city with 4 entries (the city and 3 worlds) adds 60, giving 160.
	        maxScroll = GameMidlet.cityNames[MenuController.getInstance().options[4]].length * itemHeight + (expanded ?
	        		( GameMidlet.cityNames[MenuController.getInstance().options[4]][selectedIndex].length - 1 ) * itemHeight : 0) - viewHeight;

	        // Every layout jumps back to the top; callers that want a centered selection call
	        // clampScroll afterwards.
	        scrollOffset = 0;
	        scrollY = 0;
	        
	        if ( maxScroll < 0 ) {
	            maxScroll = 0;
	        }
        
        
      
    }
   
    
    /** updates scrolling */
    public final void updateScroll () {
        //update fling, if necessary
        if ( flingVelocity != 0 ) {

            // Past either end, the fling loses a quarter of its speed each frame and moves at half
            // the normal rate, so the list stops quickly.
            if ( scrollY < 0 || scrollY > maxScroll ) {
                //damp fling if outside of range
                flingVelocity -= flingVelocity / 4;
                scrollY += flingVelocity / 20;
                if ( flingVelocity / 10 <= 1 ) {
                    flingVelocity = 0;
                }
            }

            // Overshoot is capped at half a view. Hitting the cap kills the fling, and
            // scrollOffset is pointed back at the nearest end.
            if ( scrollY < 0 ) {
                if ( scrollY < -viewHeight / 2 ) {
                    //scrolled too far negative, set
                    //offset to fully scrolled
                    scrollY = -viewHeight / 2;
                    scrollOffset = 0;
                    flingVelocity = 0;
                }

            } else if ( scrollY > maxScroll ) {
                if ( scrollY > maxScroll + viewHeight / 2 ) {
                    //scrolled too far positive, set
                    //offset to fully scrolled
                    scrollY = maxScroll + viewHeight / 2;
                    scrollOffset = maxScroll;
                    flingVelocity = 0;
                }

            } else {
                //update dragged position
                scrollY += flingVelocity / 10;
            }

            // While flinging, the target follows scrollY itself, so the easing step below does
            // nothing. Speed then decays by a tenth each frame and stops once under 10.
            scrollOffset = scrollY;

            flingVelocity -= flingVelocity / 10;
            if ( flingVelocity / 10 == 0 ) {
                flingVelocity = 0;
            }
            
        } else {
            // With no fling, an overscrolled target snaps back to the nearest end and the easing
            // below pulls scrollY there.
            if ( scrollY < 0 ) {
                scrollOffset = 0;
            } else if ( scrollY > maxScroll ) {
                scrollOffset = maxScroll;
            }

        }
               
        // Easing: the gap times 4 goes into the velocity and a sixteenth of that is applied. For
        // example, scrollY -40 and target 0 give 160, so scrollY moves by 10 to -30, which closes
        // about a quarter of the gap each frame.
        if ( scrollY != scrollOffset ) {
            //ease the scroll position towards the target offset
            scrollDelta = scrollOffset - scrollY;
            scrollDelta <<= 2;
           
            scrollVelocity += scrollDelta;
            
            scrollY += scrollVelocity >> 4;

            scrollVelocity &= 0xf;
        }
       
        Game.background.update();
       
    }
    
    
    /**
     * Moves the selection to the given index
     */
    private void moveSelection ( int index ) {
        // Wraps around: past the last city goes to the first, and below 0 goes to the last.
        selectedIndex = index;
        
        if ( selectedIndex >= GameMidlet.cityNames[MenuController.getInstance().options[4]].length) {
            selectedIndex = 0;
        }
        
        if ( selectedIndex < 0 ) {
            selectedIndex = GameMidlet.cityNames[MenuController.getInstance().options[4]].length  - 1;
        }

       
    }
    
    
    /**
     * Collapses the list at its first city, as a new visit starts.
     */
    public final void reset () {
        expanded = false;
        selectedIndex = 0;
        subIndex = 0;
    }

    /**
     * Moves the selection to the given index of the current sub category
     */
    public final void setSubIndex ( int index , boolean shouldRestoreParent ) {
        // The valid range is 1 to length-1; index 0 and anything past the end turn into 0, and the
        // city collapses if shouldRestoreParent is set.
        subIndex = index;
    
        if ( ( subIndex >= GameMidlet.cityNames[MenuController.getInstance().options[4]][selectedIndex].length )
             ||
             ( subIndex <= 0 )
        )
        {
        	subIndex = 0;
            
            if ( shouldRestoreParent ) {
            	expanded = false;            	
            	layoutMenu ();
            }
        }
    }
    
    /**
     * Handles key and pointer input
     */
    public final void update () {
        ++frameCounter;
               
        boolean selectionChanged = false;
                
        // Key 8 moves forward and key 2 moves back, through cities when collapsed and through
        // worlds when expanded.
        if ( Game.isKeyPressed( 8 ) ) {
            selectionChanged = true;
            if ( !expanded ) {
            	moveSelection ( selectedIndex + 1 );
            } else {
            	setSubIndex ( subIndex + 1 , true );
            }
            
        } else if ( Game.isKeyPressed( 2 ) ) {
            selectionChanged = true;
            if ( !expanded ) {
            	moveSelection ( selectedIndex - 1 );
            } else {
            	setSubIndex ( subIndex - 1 , true );
            }
            
        }

        		
                
        //check to see if we should start dragging
        if ( Game.pointerPressed
             && 
             Game.isPointerIn( clipX , clipY , ChatLayout.getInstance().width , viewHeight )
           )
        {
            // Clearing the flag consumes the press so the same touch does not start a second drag.
            // Time is kept in hundredths of a second.
            Game.pointerPressed = false;
            dragStartOffset = scrollY;
            dragging = true;
            touchDownTime = System.currentTimeMillis() / 10;
        }

        //update scroll position
        if ( dragging ) {
           
            long timePressed = ( System.currentTimeMillis() / 10 ) - touchDownTime;
            
            int dragAmount = Game.getDragY();

            if ( Game.pointerDragged ) {
                // Samples every third tick so that release can measure speed over a short recent
                // window instead of the whole drag.
                if ( Game.frameCount % 3 == 0 ) {
                    touchY = Game.pointerY;
                    touchFrame = frameCounter;
                }
               
                //reset fling velocity
                flingVelocity = 0;

                //determine which item the user touched upon and select it
                int scrollIndex = ( scrollOffset + Game.pointerY - clipY )  / itemHeight;

                if ( expanded ) {
                    setSubIndex ( scrollIndex - selectedIndex , false );
                
                } else {
                    if ( scrollIndex >= 0 && scrollIndex < GameMidlet.cityNames[MenuController.getInstance().options[4]].length ) {
                        selectedIndex = scrollIndex;
                    }
                                
                }
             
                //check drag and time delta
                if ( MathUtil.abs ( dragAmount ) >= 20 * Config.scale ) {
                    hideSelection = true;
                } else if ( timePressed > 10 && timePressed < 20 ) {
                    hideSelection = false;
                }

                scrollOffset = dragStartOffset + dragAmount;

                // Past either end, only half of the drag is applied, which gives a rubber-band
                // feel.
                if ( scrollOffset < 0 || scrollOffset > maxScroll ) {
                    //if user has dragged beyond bounds, reduce drag
                    //until it returns to normal
                    scrollOffset = dragStartOffset + ( dragAmount / 2 );
                }

                scrollY = scrollOffset;
                
            }
           
           
            // On release, a move of more than 40 pixels since the last sample within 10 frames
            // starts a fling, but only while the offset is strictly inside the range.
            if ( Game.pointerReleased
                 && 
                 Game.isPointerIn( clipX , clipY , ChatLayout.getInstance().width , viewHeight )
               )
            {
                //frames since the last sampled touch position
                int elapsedFrames = ( int ) ( frameCounter - touchFrame );
                //distance moved since the last sampled touch position
                int frameDelta = touchY - Game.pointerY;

                if ( MathUtil.abs ( frameDelta ) > 40 && 
                     elapsedFrames < 10 &&
                     scrollOffset > 0 && scrollOffset < maxScroll
                )
                {
                    // For example, 60 pixels over 3 frames gives 20 per frame, stored times 10 as
                    // 200, which matches the /10 step in updateScroll.
                    flingVelocity = ( frameDelta / elapsedFrames ) * 10;
                }
                
                // Marks the sample as used, so the next drag starts its fling measure fresh.
                touchFrame = -1;

                //check if this was a fling action or a click action
                if ( Math.abs ( dragAmount ) < 20 * Config.scale ) {
                    // A tap shorter than 100 ms counts as a selection even if the highlight was
                    // hidden.
                    if ( timePressed <= 10 ) {
                        hideSelection = false;
                    }

                    if ( !hideSelection ) {
                        int scrollIndex = ( scrollOffset + Game.pointerY - clipY )  / itemHeight;

                        // Rows while expanded are, in order, cities 0 to selectedIndex, then the
                        // selected city's worlds, then the later cities.
                        if ( expanded ) {
                            if (scrollIndex - selectedIndex > 0 
                            		&& scrollIndex - selectedIndex < 
                            	       GameMidlet.cityNames[MenuController.getInstance().options[4]][selectedIndex].length) {
                            	
                            	// The tapped row is one of the worlds, so select it and log in
                            	// right away.
                            	subIndex = scrollIndex - selectedIndex;
                            	handleCommand(0 , -1);
                            	    
                            } else {
                            	// The tapped row is the selected city or one above it: collapse
                            	// and select that city.
                            	if (scrollIndex - selectedIndex <= 0) {
                            		expanded = false;
                            		subIndex = 0;
                            		selectedIndex = scrollIndex;
                            		selectionChanged = true;
                            		layoutMenu();
                            	}
                            						
                            	// A row below the world block maps back to a city by removing the
                            	// extra rows. For example, with selectedIndex 2 and 4 entries, row
                            	// 6 becomes city 6 - 4 + 1 = 3.
                            	else if (scrollIndex >= GameMidlet.cityNames[MenuController.getInstance().options[4]][selectedIndex].length + selectedIndex  
                            		&& scrollIndex < GameMidlet.cityNames[MenuController.getInstance().options[4]][selectedIndex].length - 1 
                            	            	   + GameMidlet.cityNames[MenuController.getInstance().options[4]].length ) {
                            		
                            		expanded = false;
                            		subIndex = 0;
                            		selectedIndex = scrollIndex - GameMidlet.cityNames[MenuController.getInstance().options[4]][selectedIndex].length + 1;
                            		selectionChanged = true;
                            		layoutMenu();
                            	}
                            }
                            
                            
                            
                        } else if ( scrollIndex >= 0 && scrollIndex < GameMidlet.cityNames[MenuController.getInstance().options[4]].length ) {
                            selectedIndex = scrollIndex;
                            handleCommand(0, -1);
                        }
                    }
                }
            }
        }

        // Any release ends the drag, even outside the list area.
        if ( Game.pointerReleased ) {
            dragging = false;
        }
        
        if ( selectionChanged ) {
            // Only key and tap selection changes recenter the list; drag selection keeps the
            // finger's position.
            clampScroll();
        }
        
        updateScroll();
        super.update();
    }
    
    
     
    /**
     * Helper method for centering the view on a selected item
     */
    private void clampScroll () {
        //center scroll on new selected position
        scrollOffset = ( ( selectedIndex + ( expanded ? subIndex : 0 ) ) * itemHeight ) -
                       ( viewHeight / 2 ) + ( itemHeight / 2 );

        if ( scrollOffset < 0 ) {
            scrollOffset = 0;
        }

        if ( scrollOffset > maxScroll ) {
            scrollOffset = maxScroll;
        }
    }
    
    /**
     * Paints the menu
     */
    public  final void paint ( Graphics g ) {           
    	    	    	
        Game.background.paint( g );

        Game.background.paintOverlay( g );

        Game.paintOverlay ( g );
	
              
    	ChatLayout.getInstance().paint( g );
	        	
	    // write text on the top of chatlayout
	    Game.titleFont.drawString ( g,  "Hello , "  + Session.getInstance().player.getName(),
	                       ChatLayout.getInstance().x + ( ChatLayout.getInstance().width / 2 )  , ChatLayout.getInstance().top - Config.titleOffset, 2);
	     	    
        // draw items      
        
        g.translate( clipX , clipY );
        
        // Clipped to the list area, 9 pixels narrower than the panel. The second translate moves
        // content coordinates up by scrollY.
        g.setClip( 0 , 0 , ChatLayout.getInstance().width - 9 , ChatLayout.getInstance().height - 
        		( ChatLayout.titleHeight + ( Config.padding << 1 ) ) );
        
        g.translate( 0 , -scrollY );

       
        
        // draw selection
        if ( !hideSelection ) {
        	// The box sits on the same row that clampScroll centers, which is the selected city
        	// plus subIndex rows when expanded.
        	Game.ui.drawSelection ( g , ( Config.scale << 1 ) , selectedIndex * itemHeight + ( expanded ? subIndex*itemHeight : 0 ) , ChatLayout.getInstance().width - 8 - ( Config.scale << 2 ) , itemHeight );
        }
        
        
        // Starts at half the spare row height so the text sits vertically centered in each row.
        int Y = ( itemHeight - Config.fontHeight ) / 2;
               
        for ( int i = 0; i < GameMidlet.cityNames[MenuController.getInstance().options[4]].length; ++i ) {                      
            Game.font.drawString( g, GameMidlet.cityNames[MenuController.getInstance().options[4]][i][0] , 24 * Config.scale , Y, 0 ); 
            Assets.tiles.drawFrame(0, 14 * Config.scale , 	Y + ( Config.fontHeight / 2 ), 5, 3, g);  
            
            
            Y += itemHeight;  
            
            
            // The worlds are drawn right after their city and indented, with the arrow image in
            // the city-icon column, so every later city shifts down the same way update's row
            // mapping assumes.
            if ( expanded &&
                 selectedIndex == i )
            {
                for ( int j = 1 ; j < GameMidlet.cityNames[MenuController.getInstance().options[4]][i].length ; j++) {
                                      
                   Game.font.drawString( g, GameMidlet.cityNames[MenuController.getInstance().options[4]][i][j] , 36 * Config.scale , Y , 0 );
                   g.drawImage( arrowImage , 24 * Config.scale  , Y + ( Config.fontHeight / 2 ) , Graphics.VCENTER | Graphics.HCENTER );
                   Y += itemHeight;
                }
            }
        }
        
                
        super.paint( g );
         
    }  





}
