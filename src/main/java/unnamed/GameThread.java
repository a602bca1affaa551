/*
 * Runs a four-seat mahjong round and its menus on one polling thread: each tick of run sleeps 1000
 * / frameRate ms, advances timed screen states, reads keys in updateView and repaints the canvas.
 * Play is driven by messages: seats report discards and claims through postMessage, and while
 * view.gameActive is false run drains that queue in order through handleMessage. A discard
 * collects a claim code per seat. resolveClaims then applies the strongest claim (win, then pong,
 * then kong, then chow); if there is none, advanceTurn passes the turn along nextSeat and the new
 * turn seat draws. A round is built in order by initArrays, buildWall, dealHands and startRound,
 * each fired by a stage of state 44.
 */
package unnamed;

import game.MJGame;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * Seats are numbered 1 to 4 and every per-seat array is indexed by seat minus one; seat 1 takes
 * its moves from keys, so this class never asks it to act or claim.
 */
public final class GameThread extends Thread {
   public static int frameCount;
   private MJGame game;
   /**
    * One AiPlayer per seat, rebuilt in each startRound from that seat's dealt hand and flowers;
    * players[0] exists for seat 1 too, so its discards can be removed from it.
    */
   public AiPlayer[] players;
   /**
    * Seat whose turn it is; claim searches start from the seat after it, and on a win from a
    * discard it is the seat that pays.
    */
   private int turnSeat;
   /**
    * Seat read from data[0] of the last handled message; a message without data leaves it
    * unchanged.
    */
   public static int currentSeat;
   /**
    * The latest discard, held while the other seats decide whether to claim it.
    */
   private Tile pendingTile;
   /**
    * Set by the first discard of a round; settleScores passes its negation to evaluateTile, so a
    * win before any discard is flagged.
    */
   private boolean anyDiscard;
   /**
    * Shuffled tiles for the round; drawTile always takes from index 0.
    */
   private CardList wall;
   /**
    * Tiles at the end of the wall that are never drawn; starts at 8 and grows by 2 with each code
    * 820 message.
    */
   private int reserveCount;
   public CardList[] hands;
   public CardList[] flowers;
   /**
    * Claim code per seat for the pending discard: 6 win, 2 pong, 1 kong, 3 chow, 0 none;
    * advanceTurn clears all four after resolving.
    */
   public int[] actions;
   /**
    * Tiles each seat would use with its claim, passed to the matching apply method, or used as
    * seat 1's winning hand.
    */
   private CardList[] pendingHands;
   /**
    * Seat whose claim or own-draw win is being applied; static, and shared by resolveClaims, the
    * apply methods and settleScores.
    */
   private static int claimSeat;
   private MahjongCanvas view;
   /**
    * FIFO of pending messages, each a Hashtable with an Integer under "code" and, when given, an
    * Object[] under "data".
    */
   private Vector messageQueue;
   /**
    * Per-seat count of dealt tiles whose open flag is set.
    */
   private int[] flowerCounts;
   /**
    * Ticks per second; at 10 each tick sleeps 100 ms before updating the view.
    */
   public static int frameRate = 10;
   /**
    * Random seat from 1 to 4, picked in startRound and passed to evaluateTile when an AI seat
    * wins.
    */
   public int eastSeat;
   /**
    * Frames spent on the play screen with no menu open; past 230, about 23 seconds at 10 fps, the
    * selected tile is discarded automatically.
    */
   public int idleFrames;
   public int pendingCount;
   /**
    * Index stepped with left and right on screen 101, kept within 0 to 3.
    */
   public int pendingIndex;
   public boolean storyMode;
   public boolean pauseShown;
   /**
    * Pause-menu entry under the cursor, 0 to 4; each step moves the star marker by 20 pixels.
    */
   public int menuCursor;
   /**
    * Seat of the last winner, copied from claimSeat in settleScores.
    */
   public int winnerSeat;
   /**
    * Choice on screen 98, cycling from 3 back to 0 and the other way.
    */
   public static int selectedIndex;

   /**
    * Picks the first dealer seat from 1 to 4, as a random value modulo 4 plus one; the round
    * itself is built later by the state-44 stages of run.
    */
   public GameThread(MJGame game, MahjongCanvas view) {
      this.game = game;
      MJGame.dealerSeat = Math.abs(new Random().nextInt()) % 4 + 1;
      this.view = view;
   }

   /**
    * Must run before buildWall and dealHands, which fill the lists made here; it also returns the
    * turn to seat 1, sets the reserve to 8 tiles and clears the first-discard flag.
    */
   public final void initArrays() {
      this.players = new AiPlayer[4];
      this.turnSeat = 1;
      this.wall = new CardList();
      this.reserveCount = 8;
      this.hands = new CardList[4];
      this.flowers = new CardList[4];
      this.actions = new int[4];
      this.pendingHands = new CardList[4];
      this.messageQueue = new Vector();
      this.anyDiscard = false;
   }

   /**
    * Builds tiles numbered 1 to 144, shuffles a list of their positions and replaces wall with the
    * tiles in that order, so each tile appears exactly once.
    */
   private void buildWall() {
      int tileIndex = 0;

      do {
         Tile tile = new Tile(tileIndex + 1);
         this.wall.addElement(tile);
      } while(++tileIndex < 144);

      Random shuffleRandom = new Random();
      int[] order = new int[144];
      int orderIndex = 0;

      do {
         order[orderIndex] = orderIndex;
      } while(++orderIndex < 144);

      // Fisher-Yates style shuffle of the tile order
      int step = 0;

      do {
         // Each of the 143 passes swaps the slot at 143 - step, walking down from the last slot to
         // slot 1, with a random slot anywhere from 0 to 143.
         int swapIndex = Math.abs(shuffleRandom.nextInt()) % 144;
         int saved = order[144 - step - 1];
         order[144 - step - 1] = order[swapIndex];
         order[swapIndex] = saved;
      } while(++step < 143);

      // Tiles are copied by shuffled position into a new list, and the first list is then dropped.
      CardList shuffled = new CardList();
      int copyIndex = 0;

      do {
         shuffled.addElement(this.wall.elementAt(order[copyIndex]));
      } while(++copyIndex < 144);

      this.wall = shuffled;
   }

   /**
    * Sleeps on the calling thread; an interruption or other exception only ends the sleep early.
    */
   public final void pause(long millis) {
      try {
         Thread.sleep(millis);
      } catch (Exception ignored) {
         ;
      }
   }

   /**
    * Clears the canvas round count, then starts play with startRound.
    */
   public final void restart() {
      this.view.roundCount = 0;
      this.startRound();
   }

   /**
    * Loops until an exception escapes, which is printed and ends the thread. On each tick it does
    * one piece of work chosen by the canvas state, then sleeps, reads input and repaints
    * synchronously.
    */
   public final void run() {
      try {
         while(true) {
            // Messages are handled only while gameActive is false. Each one is handled before it
            // is removed, and a handler that pauses holds up the whole loop.
            if(!this.view.gameActive) {
               while(this.messageQueue.size() > 0) {
                  Hashtable message = (Hashtable)this.messageQueue.firstElement();
                  this.handleMessage(((Integer)message.get("code")).intValue(), (Object[])message.get("data"));
                  this.messageQueue.removeElementAt(0);
               }
            } else if(this.view.state == 10) {
               this.view.animStage++;
               if(this.view.animStage > 10) {
                  this.view.state = 11;
               }
            } else if(this.view.state == 11) {
               this.view.animStage++;
               if(this.view.animStage > 20) {
                  this.view.animStage = 0;
                  this.view.state = 12;
               }
            } else if(this.view.state == 12) {
               this.view.animStage++;
               if(this.view.animStage > 20) {
                  this.view.animStage = 0;
                  this.view.state = 103;
               }
            } else if(this.view.state != 13) {
               // State 9 is a screen change handed to switchScreen on each tick.
               if(this.view.state == 9) {
                  this.view.switchScreen();
               } else if(this.view.state == 44) {
                  if(this.view.animStage == 0) {
                     this.initArrays();
                  } else if(this.view.animStage == 1) {
                     this.buildWall();
                  } else if(this.view.animStage != 2) {
                     if(this.view.animStage == 3) {
                        this.dealHands();
                     } else if(this.view.animStage == 5) {
                        if(MJGame.soundOn == 1) {
                           MJGame.sound.playSezi0();
                        }
                     } else if(this.view.animStage == 8 && MJGame.soundOn == 1) {
                        MJGame.sound.playSezi1();
                     }
                  }

                  // Reset to 0 here; the increment below then leaves it at 1.
                  if(this.view.animStage > 25) {
                     this.view.animStage = 0;
                     this.view.gameActive = false;
                     this.restart();
                     this.view.score = 0;
                  }

                  this.view.animStage++;
               }
            }

            this.pause(1000 / frameRate);
            this.updateView();
            this.view.repaint();
            this.view.serviceRepaints();
         }
      } catch (Exception error) {
         error.printStackTrace();
      }
   }

   /**
    * Applies one posted message; when data is present, data[0] is read as the sending seat and the
    * codes below take claim details from data[1] and data[2].
    */
   private void handleMessage(int code, Object[] data) {
      if(data != null) {
         currentSeat = ((Integer)data[0]).intValue();
      }

      switch(code) {
         // 508 brings no claim of its own: pending claims are resolved, or the turn moves on.
         case 508:
            this.advanceTurn();
            return;
         // 816: the sender declares a win with its hand in data[1]. If that seat holds the turn,
         // it won on its own draw and is scored at once; otherwise the claim waits in actions for
         // resolveClaims.
         case 816:
            this.actions[currentSeat - 1] = 6;
            this.pendingHands[currentSeat - 1] = (CardList)data[1];
            if(this.turnSeat == currentSeat) {
               claimSeat = currentSeat;
               this.settleScores();
               return;
            }

            this.advanceTurn();
            return;
         // 818 records a pong claim and its tiles, then resolves.
         case 818:
            this.actions[currentSeat - 1] = 2;
            this.pendingHands[currentSeat - 1] = (CardList)data[1];
            this.advanceTurn();
            return;
         // 820: a kong of type data[1]. Type 1 claims the discard and is resolved like the other
         // claims. Other types are laid down at once through the game and the player, and then the
         // turn seat draws a replacement through drawOrPass.
         case 820: {
            int claimType = ((Integer)data[1]).intValue();
            CardList meld = (CardList)data[2];
            // Each kong message keeps two more tiles back at the end of the wall.
            this.reserveCount += 2;
            if(claimType == 1) {
               this.actions[currentSeat - 1] = 1;
               this.pendingHands[currentSeat - 1] = meld;
               this.advanceTurn();
               return;
            }

            if(claimType == 2) {
               this.game.placeCards(currentSeat, meld);
               this.players[currentSeat - 1].declareQuad(meld);
            } else {
               this.game.moveCards(currentSeat, meld);
               this.players[currentSeat - 1].discardTile((Tile)meld.elementAt(0));
            }

            this.drawOrPass();
            return;
         }
         // 822 records a chow claim and its tiles, then resolves.
         case 822:
            this.actions[currentSeat - 1] = 3;
            this.pendingHands[currentSeat - 1] = (CardList)data[1];
            this.advanceTurn();
            return;
         // 828: a discard in data[1]. Seats 2 to 4, other than the discarder, are asked for a
         // claim, and each answer is stored as that seat's claim code.
         case 828: {
            this.anyDiscard = true;
            this.pendingTile = (Tile)data[1];
            boolean claimed = false;
            // seat index 0 (the human) is not asked here
            int seat = 1;

            do {
               if(seat + 1 != currentSeat) {
                  this.actions[seat] = this.players[seat].checkWin(this.pendingTile);
                  this.pendingHands[seat] = this.players[seat].getMeld();
                  if(this.actions[seat] != 0) {
                     claimed = true;
                  }
               }
            } while(++seat < 4);

            // Only when nobody claimed is the seat after the discarder asked about a chow, e.g. a
            // discard by seat 3 asks seat 2; seat 1 is never asked.
            int next;
            if(!claimed && (next = this.nextSeat(currentSeat)) != 1) {
               this.actions[next - 1] = this.players[next - 1].chooseMeld(this.pendingTile)?3:0;
               this.pendingHands[next - 1] = this.players[next - 1].getMeld();
            }

            // A discard by seat 1 is taken out of players[0]'s hand here.
            if(currentSeat == 1) {
               this.players[0].removeFromHand(this.pendingTile);
            }

            // When handleDiscard returns true, nothing more is done for this message.
            if(this.game.handleDiscard(currentSeat, this.pendingTile, claimed)) {
               return;
            }

            // Waits 1200 - 200 * lastMode ms before moving on; lastMode 2 gives 800 ms.
            this.pause(1200 - 200 * this.view.lastMode);
            this.advanceTurn();
            return;
         }
         default:
            return;
      }
   }

   /**
    * Deals each seat in turn until it holds its count of non-bonus tiles. Bonus tiles go to the
    * seat's flower list and do not count, so a seat keeps drawing until its hand is full. The wall
    * must hold enough tiles beyond the reserve for this.
    */
   public final void dealHands() {
      this.game.rules.gathered = false;
      this.flowerCounts = new int[4];
      this.flowerCounts[0] = 0;
      this.flowerCounts[1] = 0;
      this.flowerCounts[2] = 0;
      this.flowerCounts[3] = 0;
      int seat = 0;

      do {
         this.hands[seat] = new CardList();
         this.flowers[seat] = new CardList();
         // The dealer is dealt 17 tiles and everyone else 16.
         byte handSize = (byte)(seat + 1 == MJGame.dealerSeat?17:16);
         int dealt = 0;

         while(dealt < handSize) {
            Tile tile;
            // Open tiles are counted whether or not they are bonus tiles.
            if((tile = this.drawTile()).open) {
               ++this.flowerCounts[seat];
            }

            if(tile.isBonus()) {
               this.flowers[seat].addElement(tile);
            } else {
               this.hands[seat].addElement(tile);
               ++dealt;
            }
         }

         // Each hand is sorted once, after its dealing ends.
         FanCalculator.sortTiles(this.hands[seat]);
      } while(++seat < 4);

   }

   /**
    * Starts play after dealHands. It wraps each seat's tiles in a new AiPlayer and gives the turn
    * to the dealer, who acts without drawing since it was dealt the extra tile.
    */
   public final void startRound() {
      this.eastSeat = Math.abs(new Random().nextInt()) % 4 + 1;
      this.turnSeat = MJGame.dealerSeat;
      int seat = 0;

      do {
         this.players[seat] = new AiPlayer(this, seat + 1, this.hands[seat], this.flowers[seat]);
      } while(++seat < 4);

      // Seat 1's rules are set from its dealt hand. When seat 1 deals, checkMove(null) decides
      // whether the hint is shown and input is locked.
      this.game.refreshRules(this.hands[0], this.flowers[0]);
      if(MJGame.dealerSeat == 1) {
         if(this.game.rules.checkMove(null)) {
            MahjongCanvas.showHint = true;
            this.game.rules.locked = true;
            this.game.setView(0);
         } else {
            this.game.rules.locked = false;
            MahjongCanvas.showHint = false;
         }
      } else {
         // An AI dealer evaluates its opening hand with no drawn tile.
         this.players[MJGame.dealerSeat - 1].evaluateDiscard(null);
      }

      // A short delay before an AI dealer acts.
      if(this.turnSeat != 1) {
         try {
            Thread.sleep(500L);
         } catch (InterruptedException ignored) {
            ;
         }
      }

      this.notifyTurn();
   }

   /**
    * Returns null and leaves the wall as it is once only the reserve remains; with a reserve of 8,
    * the draw fails when 8 tiles are left.
    */
   public final Tile drawTile() {
      if(this.wall.size() <= this.reserveCount) {
         return null;
      } else {
         Tile tile = (Tile)this.wall.elementAt(0);
         this.wall.removeElementAt(0);
         return tile;
      }
   }

   /**
    * Hands the turn to turnSeat: an AI seat acts, while seat 1 gets its hint refreshed.
    */
   private void notifyTurn() {
      if(this.turnSeat != 1) {
         this.players[this.turnSeat - 1].act();
      } else {
         this.game.refreshHint();
      }
   }

   /**
    * Scans the three seats after turnSeat in play order and returns the first with a chow claim,
    * or 0; for turnSeat 1 the order is 4, 3, 2. The turn seat itself is never checked.
    */
   private int findChowSeat() {
      int seat = this.nextSeat(this.turnSeat);
      int checked = 0;

      do {
         if(this.actions[seat - 1] == 3) {
            return seat;
         }

         seat = this.nextSeat(seat);
      } while(++checked < 3);

      return 0;
   }

   /**
    * Code 3, a run. The claimer takes the pending tile and becomes the turn seat. No replacement
    * tile is drawn before it acts.
    */
   private void applyChow() {
      this.players[claimSeat - 1].claimChow(this.pendingTile, this.pendingHands[claimSeat - 1]);
      this.game.addToPile(claimSeat, this.pendingTile, this.pendingHands[claimSeat - 1]);
      this.turnSeat = claimSeat;
      this.notifyTurn();
   }

   /**
    * Scores a win by claimSeat, then fills the canvas result fields. Any exception is printed and
    * swallowed, so totals already changed stay changed.
    */
   private void settleScores() {
      try {
         int streak = MJGame.streak;
         CardList winningHand;
         this.winnerSeat = claimSeat;
         if(claimSeat != 1) {
            // An AI winner rebuilds its winning hand from the tile. The last two flags mark a win
            // before any discard and a win on the last drawable tile.
            int level = MJGame.getLevel();
            winningHand = this.players[claimSeat - 1].evaluateTile(this.pendingTile, currentSeat, level, this.eastSeat, streak, MJGame.dealerSeat, !this.anyDiscard, this.wall.size() == this.reserveCount);
         } else {
            // Seat 1's hand comes from the pendingHands entry that its win message set.
            winningHand = this.pendingHands[claimSeat - 1];
         }

         int fan = FanCalculator.scoreOf(winningHand);
         int[] deltas = new int[4];
         // Win on own draw: each other seat pays 500 + 500 * fan, the dealer among them pays
         // another (1 + 2 * streak) * 500, and the winner takes the sum. With fan 3 and streak 1,
         // each other loser pays 2000, the dealer 3500, and the winner gets 7500.
         if(claimSeat == this.turnSeat) {
            int total = 0;
            int dealerBonus = 0;
            int seat = 0;

            do {
               if(seat + 1 != claimSeat) {
                  deltas[seat] = -500 - 500 * fan;
                  if(seat + 1 == MJGame.dealerSeat) {
                     dealerBonus = 1 + streak * 2;
                     deltas[seat] -= dealerBonus * 500;
                  }

                  total += deltas[seat];
               }
            } while(++seat < 4);

            deltas[claimSeat - 1] = -total;
         } else {
            deltas[claimSeat - 1] = 500 + 500 * fan;
            deltas[this.turnSeat - 1] = -deltas[claimSeat - 1];
         }

         int seat = 0;

         do {
            this.game.highScores[seat] += deltas[seat];
            // scoreChanges holds only this hand's change, while highScores keeps the running total.
            this.game.scoreChanges[seat] = deltas[seat];
         } while(++seat < 4);

         // endGame saves the free-game totals, so it runs once they hold this hand's change.
         this.game.endGame(claimSeat, claimSeat == this.turnSeat, winningHand);

         // In story mode seat 1's total decides the level: 12000 or more is a win, below 0 a loss,
         // anything else plays on. Totals are set to 10000 when a level is confirmed, so a net
         // gain of 2000 clears it.
         if(this.storyMode) {
            if(this.game.highScores[0] >= 12000) {
               this.view.winKind = 1;
            } else if(this.game.highScores[0] < 0) {
               this.view.winKind = 2;
            } else {
               this.view.winKind = 0;
            }
         } else {
            this.view.winKind = 0;
         }

         // total the fan values named in the result list
         this.view.score = 0;
         // At most six entries are read, and the seventh returns from the method. Each name
         // matching one below adds its fixed points, one name adds 2 * streak, and any other name
         // adds nothing.
         if(this.view.rankList != null && this.view.rankList.size() != 0) {
            for(int index = 0; index < this.view.rankList.size(); ++index) {
               if(index >= 6) {
                  return;
               }

               Hashtable entry = (Hashtable)this.view.rankList.elementAt(index);
               this.view.rankNames[index] = (String)entry.get("name");
               if(this.view.rankNames[index].equals("莊家一台")) {
                  ++this.view.score;
               } else if(this.view.rankNames[index].equals("連拉")) {
                  this.view.score += 2 * MJGame.streak;
               } else if(this.view.rankNames[index].equals("風一台")) {
                  ++this.view.score;
               } else if(this.view.rankNames[index].equals("風兩台")) {
                  this.view.score += 2;
               } else if(this.view.rankNames[index].equals("搶槓一台")) {
                  ++this.view.score;
               } else if(this.view.rankNames[index].equals("門清自摸三台")) {
                  this.view.score += 3;
               } else if(this.view.rankNames[index].equals("門清一台")) {
                  ++this.view.score;
               } else if(this.view.rankNames[index].equals("自摸一台")) {
                  ++this.view.score;
               } else if(this.view.rankNames[index].equals("斷么九一台")) {
                  ++this.view.score;
               } else if(this.view.rankNames[index].equals("槓上開花一台")) {
                  ++this.view.score;
               } else if(this.view.rankNames[index].equals("海底撈月一台")) {
                  ++this.view.score;
               } else if(this.view.rankNames[index].equals("全求人兩台")) {
                  this.view.score += 2;
               } else if(this.view.rankNames[index].equals("混一色四台")) {
                  this.view.score += 4;
               } else if(this.view.rankNames[index].equals("清一色八台")) {
                  this.view.score += 8;
               } else if(this.view.rankNames[index].equals("字一色八台")) {
                  this.view.score += 8;
               } else if(this.view.rankNames[index].equals("天胡十六台")) {
                  this.view.score += 16;
               } else if(this.view.rankNames[index].equals("天聽八台")) {
                  this.view.score += 8;
               } else if(this.view.rankNames[index].equals("小四喜八台")) {
                  this.view.score += 8;
               } else if(this.view.rankNames[index].equals("大四喜十六台")) {
                  this.view.score += 16;
               } else if(this.view.rankNames[index].equals("小三元四台")) {
                  this.view.score += 4;
               } else if(this.view.rankNames[index].equals("大三元八台")) {
                  this.view.score += 8;
               } else if(this.view.rankNames[index].equals("紅中一台")) {
                  ++this.view.score;
               } else if(this.view.rankNames[index].equals("青發一台")) {
                  ++this.view.score;
               } else if(this.view.rankNames[index].equals("白板一台")) {
                  ++this.view.score;
               } else if(this.view.rankNames[index].equals("花一色兩台")) {
                  this.view.score += 2;
               } else if(this.view.rankNames[index].equals("花一台")) {
                  ++this.view.score;
               } else if(this.view.rankNames[index].equals("花兩台")) {
                  this.view.score += 2;
               } else if(this.view.rankNames[index].equals("一盃口一台")) {
                  ++this.view.score;
               } else if(this.view.rankNames[index].equals("二盃口二台")) {
                  this.view.score += 2;
               } else if(this.view.rankNames[index].equals("混老頭四台")) {
                  this.view.score += 4;
               } else if(this.view.rankNames[index].equals("清老頭八台")) {
                  this.view.score += 8;
               } else if(this.view.rankNames[index].equals("混全帶么兩台")) {
                  this.view.score += 2;
               } else if(this.view.rankNames[index].equals("純全帶么四台")) {
                  this.view.score += 4;
               } else if(this.view.rankNames[index].equals("三色同順一台")) {
                  ++this.view.score;
               } else if(this.view.rankNames[index].equals("三色同刻一台")) {
                  ++this.view.score;
               } else if(this.view.rankNames[index].equals("一條龍一台")) {
                  ++this.view.score;
               } else if(this.view.rankNames[index].equals("三暗刻兩台")) {
                  this.view.score += 2;
               } else if(this.view.rankNames[index].equals("四暗刻六台")) {
                  this.view.score += 6;
               } else if(this.view.rankNames[index].equals("五暗刻八台")) {
                  this.view.score += 8;
               } else if(this.view.rankNames[index].equals("碰碰胡四台")) {
                  this.view.score += 4;
               }
            }

         }
      } catch (Exception error) {
         error.printStackTrace();
      }
   }

   /**
    * Drawable tiles left: those above the reserve.
    */
   public final int wallLeft() {
      return this.wall.size() - this.reserveCount;
   }

   /**
    * Resolves any claim first, then clears every seat's claim code. Only when nothing was claimed
    * does the turn pass to the seat after currentSeat, which then draws.
    */
   public final void advanceTurn() {
      int resolved = this.resolveClaims();
      int seat = 0;

      do {
         this.actions[seat] = 0;
      } while(++seat < 4);

      if(resolved == 0) {
         this.turnSeat = currentSeat;
         this.turnSeat = this.nextSeat(this.turnSeat);
         this.drawOrPass();
      }
   }

   /**
    * Resets each player that exists, then drops the wall and the game reference.
    */
   public final synchronized void dispose() {
      int seat = 0;

      do {
         if(this.players[seat] != null) {
            this.players[seat].reset();
         }
      } while(++seat < 4);

      this.wall.removeAllElements();
      this.wall = null;
      this.game = null;
   }

   /**
    * Queues a message for run to handle on its own thread. notifyAll wakes any thread waiting on
    * this object, but run itself polls on each tick. With null data no "data" key is stored, so
    * handleMessage keeps currentSeat.
    */
   public final synchronized void postMessage(int code, Object[] data) {
      Hashtable message;
      (message = new Hashtable()).put("code", new Integer(code));
      if(data != null) {
         message.put("data", data);
      }

      this.messageQueue.addElement(message);
      this.notifyAll();
   }

   /**
    * Play order runs 1, 4, 3, 2 and back to 1.
    */
   private int nextSeat(int seat) {
      return seat == 1?4:seat - 1;
   }

   /**
    * Same scan as findChowSeat, but for win claims.
    */
   private int findWinSeat() {
      int seat = this.nextSeat(this.turnSeat);
      int checked = 0;

      do {
         if(this.actions[seat - 1] == 6) {
            return seat;
         }

         seat = this.nextSeat(seat);
      } while(++checked < 3);

      return 0;
   }

   /**
    * An empty wall ends the hand with seat 0 as winner and an empty hand; otherwise the turn seat
    * has drawn and now acts.
    */
   private void drawOrPass() {
      if(!this.drawFlowers()) {
         this.game.endGame(0, false, new CardList());
      } else {
         this.notifyTurn();
      }
   }

   /**
    * The turn seat draws until it gets a non-bonus tile, and every tile drawn, bonus or not, is
    * passed to the game and the player. Returns false as soon as only the reserve is left, even
    * after some bonus tiles were taken.
    */
   private boolean drawFlowers() {
      boolean drewPlain = false;

      while(!drewPlain) {
         Tile tile;
         if((tile = this.drawTile()) == null) {
            return false;
         }

         this.game.applyMove(this.turnSeat, tile);
         this.players[this.turnSeat - 1].takeTile(tile);
         if(!tile.isBonus()) {
            drewPlain = true;
         }
      }

      return true;
   }

   /**
    * Same scan as findChowSeat, but for pong claims.
    */
   private int findPongSeat() {
      int seat = this.nextSeat(this.turnSeat);
      int checked = 0;

      do {
         if(this.actions[seat - 1] == 2) {
            return seat;
         }

         seat = this.nextSeat(seat);
      } while(++checked < 3);

      return 0;
   }

   /**
    * Same scan as findChowSeat, but for kong claims.
    */
   private int findKongSeat() {
      int seat = this.nextSeat(this.turnSeat);
      int checked = 0;

      do {
         if(this.actions[seat - 1] == 1) {
            return seat;
         }

         seat = this.nextSeat(seat);
      } while(++checked < 3);

      return 0;
   }

   /**
    * Code 2, a pong. Same shape as applyChow, but it goes through stackCards instead of addToPile.
    */
   private void applyPong() {
      this.players[claimSeat - 1].claimPong(this.pendingTile, this.pendingHands[claimSeat - 1]);
      this.game.stackCards(claimSeat, this.pendingTile, this.pendingHands[claimSeat - 1]);
      this.turnSeat = claimSeat;
      this.notifyTurn();
   }

   /**
    * Code 1, a kong of a discard. Unlike the run and pong paths, the claimer draws a replacement
    * tile before acting.
    */
   private void applyKong() {
      this.players[claimSeat - 1].claimKong(this.pendingTile, this.pendingHands[claimSeat - 1]);
      this.game.addKong(claimSeat, this.pendingTile, this.pendingHands[claimSeat - 1]);
      this.turnSeat = claimSeat;
      this.drawOrPass();
   }

   /**
    * Applies at most one claim, picked by kind before seat: win beats pong, pong beats kong, kong
    * beats chow. Within a kind, the seat nearest after turnSeat wins. Each path plays its sound
    * when sound is on and waits 300 ms, and the code applied is returned, or 0.
    */
   public final int resolveClaims() {
      claimSeat = this.findWinSeat();
      if(claimSeat != 0) {
         this.pause(300L);
         this.settleScores();
         return 6;
      } else {
         claimSeat = this.findPongSeat();
         if(claimSeat != 0) {
            if(MJGame.soundOn == 1) {
               MJGame.sound.playPeng();
            }

            this.pause(300L);
            this.applyPong();
            return 2;
         } else {
            claimSeat = this.findKongSeat();
            if(claimSeat != 0) {
               if(MJGame.soundOn == 1) {
                  MJGame.sound.playGang();
               }

               this.pause(300L);
               this.applyKong();
               return 1;
            } else {
               claimSeat = this.findChowSeat();
               if(claimSeat != 0) {
                  if(MJGame.soundOn == 1) {
                     MJGame.sound.playChi();
                  }

                  this.pause(300L);
                  this.applyChow();
                  return 3;
               } else {
                  return 0;
               }
            }
         }
      }
   }

   /**
    * Starts a free game. It clears screen flags, loads settings and the four saved totals (default
    * 10000), then goes through screen 9 to state 44 to deal. A saved total that is not a number
    * makes parseInt throw.
    */
   public final void startNewGame() {
      this.view.animStage = 0;
      this.view.paused = false;
      this.view.fireState = 0;
      this.view.softLeftState = 0;
      this.view.unloadIntroImages();
      this.view.state = 9;
      MahjongCanvas.nextScreen = 44;
      this.game.loadSettings();
      this.game.highScores[0] = Integer.parseInt(MJGame.loadRecord("score0", "10000", false));
      this.game.highScores[1] = Integer.parseInt(MJGame.loadRecord("score1", "10000", false));
      this.game.highScores[2] = Integer.parseInt(MJGame.loadRecord("score2", "10000", false));
      this.game.highScores[3] = Integer.parseInt(MJGame.loadRecord("score3", "10000", false));
      MJGame.sound.stopMusic();
   }

   /**
    * Enters story mode at level 1 through screen 99; totals are set only when a level is confirmed
    * on screen 100.
    */
   public final void startStoryGame() {
      this.storyMode = true;
      this.view.unloadIntroImages();
      this.view.state = 9;
      MahjongCanvas.nextScreen = 99;
      this.view.trainingStep = 0;
      this.view.levelPick = 1;
      MJGame.sound.stopMusic();
   }

   /**
    * Reads key flags for the current state and moves between states; most moves set state 9 with a
    * nextScreen, so the change goes through switchScreen. After the state branch, handleAction
    * runs, and keys are cleared if keyDown is set.
    */
   private void updateView() {
      // States 10 and 11 only clear input when keyFlag is 1.
      if(this.view.state != 10 && this.view.state != 11) {
         if(this.view.state == 12) {
            this.view.clearInput();
         } else if(this.view.state == 103) {
            if(this.view.fireState != 1 && this.view.softLeftState != 1) {
               if(this.view.softRightState == 1) {
                  MJGame.soundOn = 0;
                  this.view.state = 9;
                  MahjongCanvas.nextScreen = 13;
                  frameRate = 10;
                  MJGame.sound.stopMusic();
               }
            } else {
               MJGame.soundOn = 1;
               this.view.state = 9;
               MahjongCanvas.nextScreen = 13;
               frameRate = 10;
               MJGame.sound.playMusic();
            }
         } else if(this.view.state == 9) {
            this.view.switchScreen();
         } else if(this.view.state == 100) {
            if(this.view.key4State != 1 && this.view.upState != 1 && this.view.key2State != 1) {
               if(this.view.rightState != 1 && this.view.downState != 1 && this.view.key8State != 1) {
                  if(this.view.fireState != 1 && this.view.softLeftState != 1) {
                     if(this.view.softRightState == 1) {
                        this.view.state = 9;
                        MahjongCanvas.nextScreen = 99;
                        this.startStoryGame();
                     }
                  } else {
                     // Only a level whose levels entry is 1 can be started.
                     if(this.game.levels[this.view.levelPick - 1] == 1) {
                        this.view.state = 9;
                        MahjongCanvas.nextScreen = 98;
                        this.view.animStage = 0;
                        this.view.paused = false;
                        this.view.fireState = 0;
                        this.view.softLeftState = 0;
                     }

                     // In story mode, confirming resets all four totals to 10000 even when the
                     // level is not open yet.
                     if(this.storyMode && this.view.levelPick != 0) {
                        this.game.highScores[0] = 10000;
                        this.game.highScores[1] = 10000;
                        this.game.highScores[2] = 10000;
                        this.game.highScores[3] = 10000;
                     }
                  }
               } else if(this.view.levelPick < 4) {
                  ++this.view.levelPick;
               } else {
                  this.view.levelPick = 1;
               }
            } else if(this.view.levelPick > 1) {
               --this.view.levelPick;
            } else {
               this.view.levelPick = 4;
            }
         } else if(this.view.state == 101) {
            if(this.view.key4State == 1 | this.view.leftState == 1) {
               if(this.pendingIndex > 0) {
                  --this.pendingIndex;
               }
            }

            if(this.view.rightState == 1 | this.view.key6State == 1) {
               if(this.pendingIndex < 3) {
                  ++this.pendingIndex;
               }
            }

            if(this.view.fireState != 1 && this.view.softLeftState != 1 && this.view.softRightState == 1) {
               this.view.state = 9;
               MahjongCanvas.nextScreen = 13;
            }
         } else if(this.view.state == 102) {
            // Confirm on state 102 works only once autoTimer passes 24.
            if(this.view.fireState == 1 || this.view.softLeftState == 1) {
               if(this.view.autoTimer > 24) {
                  this.view.state = 9;
                  MahjongCanvas.nextScreen = 100;
                  this.view.autoTimer = 0;
               }
            }
         } else if(this.view.state == 99) {
            if(this.view.fireState == 1 || this.view.softLeftState == 1) {
               this.view.state = 9;
               MahjongCanvas.nextScreen = 100;
            } else if(this.view.softRightState == 1) {
               this.view.state = 9;
               MahjongCanvas.nextScreen = 13;
               this.storyMode = false;
               if(MJGame.soundOn == 1) {
                  MJGame.sound.playMusic();
               }
            }
         } else if(this.view.state == 98) {
            if(this.view.fireState == 1 || this.view.softLeftState == 1) {
               this.view.unloadBgImages();
               this.view.state = 9;
               MahjongCanvas.nextScreen = 44;
            } else if(this.view.softRightState == 1) {
               this.view.unloadBgImages();
               this.view.state = 9;
               MahjongCanvas.nextScreen = 100;
            } else if(this.view.key4State != 1 && this.view.upState != 1 && this.view.key2State != 1) {
               if(this.view.rightState == 1 || this.view.downState == 1 || this.view.key8State == 1) {
                  ++selectedIndex;
                  if(selectedIndex > 3) {
                     selectedIndex = 0;
                  }
               }
            } else {
               --selectedIndex;
               if(selectedIndex < 0) {
                  selectedIndex = 3;
               }
            }
         } else if(this.view.state == 13) {
            if(this.view.key4State == 1 | this.view.upState == 1) {
               this.view.introLineCount = 0;
               --this.view.menuCursor;
               if(this.view.menuCursor < 0) {
                  this.view.menuCursor = MahjongCanvas.menuItems.length - 1;
               }

               this.view.key4State = 0;
            } else if(this.view.rightState == 1 | this.view.downState == 1) {
               this.view.introLineCount = 0;
               ++this.view.menuCursor;
               if(this.view.menuCursor > MahjongCanvas.menuItems.length - 1) {
                  this.view.menuCursor = 0;
               }

               this.view.rightState = 0;
            } else if(this.view.fireState == 1 || this.view.softLeftState == 1) {
               this.view.clearInput();
               if(this.view.menuCursor == 0) {
                  this.game.loadSettings();
                  this.startNewGame();
               } else if(this.view.menuCursor == 1) {
                  this.game.loadSettings();
                  this.startStoryGame();
               } else if(this.view.menuCursor == 2) {
                  TextUtil.openWebsite();
               } else if(this.view.menuCursor == 3) {
                  this.view.openSoundMenu();
               } else if(this.view.menuCursor == 4) {
                  this.view.state = 9;
                  MahjongCanvas.nextScreen = 18;
                  this.view.slideStep = 0;
                  this.view.tickCount = 0;
                  this.view.tickDone = false;
               } else if(this.view.menuCursor == 5) {
                  this.game.loadSettings();
                  this.view.state = 9;
                  MahjongCanvas.nextScreen = 101;
                  this.view.trainingStep = 0;
               } else if(this.view.menuCursor == 6) {
                  this.view.clearText();
                  this.view.setText(this.view.helpKeysText);
                  this.view.wrapText(110, 160);
                  this.view.scrollPos = 0;
                  this.view.textCharIdx = 0;
                  this.view.textStart = 0;
                  this.view.state = 9;
                  MahjongCanvas.nextScreen = 16;
                  this.view.tickCount = 0;
                  this.view.tickDone = false;
               } else if(this.view.menuCursor == 7) {
                  this.view.clearText();
                  this.view.setText(this.view.ruleText);
                  this.view.wrapText(110, 160);
                  this.view.scrollPos = 0;
                  this.view.textCharIdx = 0;
                  this.view.textStart = 0;
                  this.view.state = 9;
                  MahjongCanvas.nextScreen = 17;
                  this.view.tickCount = 0;
                  this.view.tickDone = false;
               } else if(this.view.menuCursor == 8) {
                  this.view.clearText();
                  this.view.setText(this.view.aboutText);
                  this.view.wrapText(110, 160);
                  this.view.scrollPos = 0;
                  this.view.textCharIdx = 0;
                  this.view.textStart = 0;
                  this.view.state = 9;
                  MahjongCanvas.nextScreen = 19;
                  this.view.tickCount = 0;
                  this.view.tickDone = false;
               } else if(this.view.menuCursor == 9) {
                  this.view.openExitMenu();
               }
            }

            // Keys are cleared after every main-menu frame.
            this.view.clearInput();
         } else if(this.view.state == 16) {
            if(this.view.softRightState == 1) {
               if(this.view.paused) {
                  this.view.state = 9;
                  MahjongCanvas.nextScreen = 1;
                  this.pauseShown = true;
                  this.view.paused = false;
               } else {
                  this.view.state = 9;
                  MahjongCanvas.nextScreen = 13;
                  this.pauseShown = false;
               }
            } else if(this.view.upState == 1) {
               this.view.scrollUp();
            } else if(this.view.downState == 1) {
               this.view.scrollDown();
            }
         } else if(this.view.state == 17) {
            if(this.view.softRightState == 1) {
               if(this.view.paused) {
                  this.view.state = 9;
                  MahjongCanvas.nextScreen = 1;
                  this.pauseShown = true;
                  this.view.paused = false;
               } else {
                  this.view.state = 9;
                  MahjongCanvas.nextScreen = 13;
                  this.pauseShown = false;
               }
            } else if(this.view.upState == 1) {
               this.view.scrollUp();
            } else if(this.view.downState == 1) {
               this.view.scrollDown();
            }
         } else if(this.view.state == 18) {
            if(this.view.softRightState == 1) {
               this.view.state = 9;
               MahjongCanvas.nextScreen = 13;
            }
         } else if(this.view.state == 19) {
            if(this.view.softRightState == 1) {
               this.view.state = 9;
               MahjongCanvas.nextScreen = 13;
               this.pauseShown = false;
            } else if(this.view.upState == 1) {
               this.view.scrollUp();
            } else if(this.view.downState == 1) {
               this.view.scrollDown();
            }
         } else {
            int seat;
            // State 2 is the score screen after a hand; confirm clears its effects and images.
            if(this.view.state == 2) {
               if(this.view.fireState != 1 && this.view.softLeftState != 1) {
                  if(this.view.softRightState == 1) {
                     this.view.state = 37;
                  }
               } else {
                  this.view.fxStep = 0;
                  this.view.fxFrame = 0;
                  this.view.score = 0;
                  this.view.markerShown = false;
                  this.view.flashing = false;
                  this.game.paused = false;
                  MJGame.sound.stopRing();
                  MahjongCanvas.scoreImage = null;
                  MahjongCanvas.fanImage1 = null;
                  // A story win opens the level's gallery entry and the next level, saves both,
                  // and tears the round down to go back to the menu; level 4 opens no further
                  // level.
                  if(this.view.winKind == 1 && this.storyMode) {
                     if(this.view.levelPick == 1) {
                        MJGame.saveRecord("mm1", "1", false);
                        MJGame.saveRecord("mm6", "1", false);
                        this.game.gallery[0] = 1;
                        this.game.levels[1] = 1;
                     } else if(this.view.levelPick == 2) {
                        this.game.gallery[1] = 1;
                        this.game.levels[2] = 1;
                        MJGame.saveRecord("mm2", "1", false);
                        MJGame.saveRecord("mm7", "1", false);
                     } else if(this.view.levelPick == 3) {
                        this.game.gallery[2] = 1;
                        this.game.levels[3] = 1;
                        MJGame.saveRecord("mm3", "1", false);
                        MJGame.saveRecord("mm8", "1", false);
                     } else if(this.view.levelPick == 4) {
                        this.game.gallery[3] = 1;
                        MJGame.saveRecord("mm4", "1", false);
                     }

                     this.view.state = 9;
                     MahjongCanvas.nextScreen = 13;
                     this.storyMode = false;
                     this.view.gameActive = true;
                     this.view.fromResult = false;
                     this.view.exitRequested = false;
                     this.view.animStage = 0;

                     for(seat = 0; seat < 4; ++seat) {
                        if(this.players[seat] != null) {
                           this.players[seat].reset();
                        }
                     }

                     this.wall.removeAllElements();
                     this.wall = null;
                     this.hands = null;
                     this.flowers = null;
                     this.actions = null;
                     this.pendingHands = null;
                     this.messageQueue = null;
                     this.game.rules = new MatchRules();

                     for(seat = 0; seat < 4; ++seat) {
                        this.game.scoreChanges[seat] = 0;
                     }
                  } else if(this.view.winKind == 2 && this.storyMode) {
                     this.storyMode = false;
                     this.view.state = 9;
                     MahjongCanvas.nextScreen = 13;
                     this.view.gameActive = true;
                     this.view.fromResult = false;
                     this.view.exitRequested = false;
                     this.view.animStage = 0;
                     seat = 0;

                     do {
                        if(this.players[seat] != null) {
                           this.players[seat].reset();
                        }
                     } while(++seat < 4);

                     this.wall.removeAllElements();
                     this.wall = null;
                     this.hands = null;
                     this.flowers = null;
                     this.actions = null;
                     this.pendingHands = null;
                     this.messageQueue = null;
                     this.game.rules = new MatchRules();
                     seat = 0;

                     do {
                        this.game.scoreChanges[seat] = 0;
                     } while(++seat < 4);
                  }

                  // Otherwise the next deal starts at once if an exit was already requested. If
                  // not, requestExit is called, and the deal starts only if waitInput is still
                  // false afterwards.
                  if(this.view.winKind == 0) {
                     if(this.view.exitRequested) {
                        this.view.bannerIndex = -1;
                        this.view.score = 0;
                        MahjongCanvas.pointedTile = null;
                        if(!this.game.dealerStays) {
                           // The dealer seat moves on only when game.dealerStays is false, and each move
                           // counts as one more deal.
                           MJGame.dealerSeat = MatchRules.previousPlayer(MJGame.dealerSeat);
                           ++MJGame.dealIndex;
                        }

                        this.view.fromResult = false;
                        // resetRoundState drops the round's lists and sets state 44, whose stages
                        // rebuild everything from initArrays.
                        this.resetRoundState();
                        this.view.state = 44;
                        this.view.animStage = 0;
                        this.view.exitRequested = false;
                        this.view.waitInput = false;
                     } else {
                        this.view.requestExit();
                        if(!this.view.waitInput) {
                           this.view.bannerIndex = -1;
                           MahjongCanvas.pointedTile = null;
                           if(!this.game.dealerStays) {
                              MJGame.dealerSeat = MatchRules.previousPlayer(MJGame.dealerSeat);
                              ++MJGame.dealIndex;
                           }

                           this.view.fromResult = false;
                           this.view.exitRequested = false;
                           this.resetRoundState();
                           this.view.state = 44;
                           this.view.animStage = 0;
                        }
                     }
                  }
               }
            } else if(this.view.state == 4) {
               // State 4 closes on key 9, going back to play or to screen 37, depending on where
               // it was opened from.
               if(this.view.key9State == 1) {
                  if(!this.view.fromResult) {
                     this.view.state = 1;
                  } else {
                     this.view.state = 37;
                  }

                  this.view.key9State = 0;
               }
            } else if(this.view.state == 37) {
               // Screen 37: confirm shows the score screen when showContinue is set, and otherwise
               // starts the next deal directly; key 9 opens state 4 and marks it as opened from
               // here.
               if(this.view.fireState == 1 || this.view.softLeftState == 1) {
                  if(this.view.showContinue) {
                     this.view.state = 2;
                     // Score-screen images are loaded here and set to null when state 2 is
                     // confirmed.
                     MahjongCanvas.scoreImage = this.view.loadPicture("res1", "countscores.png");
                     MahjongCanvas.fanImage1 = this.view.loadPicture("res1", "word4.png");
                  } else {
                     this.view.bannerIndex = -1;
                     MahjongCanvas.pointedTile = null;
                     if(!this.game.dealerStays) {
                        MJGame.dealerSeat = MatchRules.previousPlayer(MJGame.dealerSeat);
                        ++MJGame.dealIndex;
                     }

                     this.view.fromResult = false;
                     this.resetRoundState();
                     this.view.state = 44;
                     this.view.animStage = 0;
                  }

                  this.view.bannerIndex = -1;
               } else if(this.view.key9State == 1) {
                  this.view.fromResult = true;
                  this.view.state = 4;
                  this.view.bannerIndex = -1;
                  this.view.key9State = 0;
               }
            } else {
               // State 1 is play; idle frames count only while no pause menu or action menu is
               // open.
               if(this.view.state == 1) {
                  if(!this.pauseShown && this.view.menuState == 0) {
                     ++this.idleFrames;
                  }

                  // auto-discard after a long idle period
                  if(this.idleFrames > 230) {
                     // As with a discard by key, keys wait for the player's next turn.
                     this.view.ready = false;
                     this.game.sendDiscard(this.view.selectedTile);
                     this.idleFrames = 0;
                  }

                  // The left soft key opens the pause menu at its first entry and ends this frame.
                  if(this.view.softLeftState == 1) {
                     this.pauseShown = true;
                     this.menuCursor = 0;
                     this.view.softLeftState = 0;
                     return;
                  }

                  if(this.view.key9State == 1) {
                     this.view.state = 4;
                     this.view.bannerIndex = -1;
                     this.view.key9State = 0;
                     return;
                  }

                  // Pause-menu keys test the value 2 rather than the 1 tested elsewhere; the
                  // cursor stops at 0 and 4.
                  if(this.view.downState == 2 | this.view.key8State == 2) {
                     if(this.menuCursor < 4) {
                        ++this.menuCursor;
                     }

                     // The star marker sits at y = 112 + 20 * cursor, so entry 2 puts it at 152.
                     this.view.starAnim.setPosition(79, 112 + this.menuCursor * 20);
                  }

                  if(this.view.upState == 2 | this.view.key2State == 2) {
                     if(this.menuCursor > 0) {
                        --this.menuCursor;
                     }

                     this.view.starAnim.setPosition(79, 112 + this.menuCursor * 20);
                  }

                  if(this.view.fireState == 2 | this.view.key5State == 2) {
                     // Entry 0 resumes play by clearing gameActive, which lets run handle messages
                     // again.
                     if(this.menuCursor == 0) {
                        this.pauseShown = false;
                        this.view.gameActive = false;
                     } else if(this.menuCursor == 1) {
                        this.view.openSoundMenu();
                     } else if(this.menuCursor == 2) {
                        // Help opened here sets paused, so its back key returns to play instead of
                        // the menu.
                        this.view.paused = true;
                        this.view.clearText();
                        this.view.setText(this.view.helpKeysText);
                        this.view.wrapText(110, 160);
                        this.view.scrollPos = 0;
                        this.view.textCharIdx = 0;
                        this.view.textStart = 0;
                        this.view.state = 9;
                        MahjongCanvas.nextScreen = 16;
                        this.view.tickCount = 0;
                        this.view.tickDone = false;
                        this.pauseShown = false;
                     } else if(this.menuCursor == 3) {
                        this.view.clearText();
                        this.view.setText(this.view.ruleText);
                        this.view.wrapText(110, 160);
                        this.view.scrollPos = 0;
                        this.view.textCharIdx = 0;
                        this.view.textStart = 0;
                        this.view.state = 9;
                        MahjongCanvas.nextScreen = 17;
                        this.view.tickCount = 0;
                        this.view.tickDone = false;
                        this.view.paused = true;
                        this.pauseShown = false;
                     } else if(this.menuCursor == 4) {
                        this.view.openReturnMenu();
                     }
                  }

                  // menuState 0 moves over the hand and discards, 1 picks an action, 2 picks a
                  // chow group and 3 picks a kong.
                  if(this.view.menuState == 0) {
                     this.view.bannerIndex = -1;
                     if(this.view.key4State == 1) {
                        this.moveTileCursor(4);
                     } else if(this.view.rightState == 1) {
                        this.moveTileCursor(6);
                     } else if(this.view.upState == 1) {
                        this.moveTileCursor(2);
                     } else if(this.view.downState == 1) {
                        this.moveTileCursor(8);
                     } else if(this.view.fireState == 1) {
                        // With no selected tile, fire does nothing and the rest of the frame is
                        // skipped.
                        if(this.view.selectedTile == null) {
                           return;
                        }

                        this.view.ready = false;
                        this.view.discardMarked = false;
                        this.game.sendDiscard(this.view.selectedTile);
                        this.view.selectedTile = null;
                        this.view.fireState = 0;
                        this.idleFrames = 0;
                     }
                  } else if(this.view.menuState == 1) {
                     if(this.view.key4State == 1) {
                        this.moveTileIndex(-1);
                     } else if(this.view.rightState == 1) {
                        this.moveTileIndex(1);
                     } else if(this.view.fireState == 1) {
                        // The choice is read and reset before handleMenuAction, which may set its
                        // own choiceIndex for a sub-menu.
                        this.view.resetFlags();
                        int choice = this.view.choiceIndex;
                        this.view.choiceIndex = 0;
                        this.handleMenuAction(choice);
                        this.view.fireState = 0;
                        this.view.markerShown = false;
                        this.view.flashing = true;
                     }
                  } else if(this.view.menuState == 2) {
                     if(this.view.key4State == 1) {
                        this.moveMeldCursor(-1);
                     } else if(this.view.rightState == 1) {
                        this.moveMeldCursor(1);
                     } else if(this.view.fireState == 1) {
                        this.view.menuState = 0;
                        this.view.lastGroup = 0;
                        // The pointed tile and the chosen group go to sendChow, and the menu
                        // closes.
                        this.game.sendChow(MahjongCanvas.pointedTile, this.view.groups[this.view.choiceIndex]);
                        MahjongCanvas.pointedTile = null;
                        this.view.choiceIndex = 0;
                        this.view.fireState = 0;
                        this.view.markerShown = false;
                        this.view.flashing = true;
                     }
                  } else if(this.view.menuState == 3) {
                     if(this.view.key4State == 1) {
                        this.moveSelectionIndex(-1);
                     } else if(this.view.rightState == 1) {
                        this.moveSelectionIndex(1);
                     } else if(this.view.fireState == 1) {
                        this.view.menuState = 0;
                        this.view.pendingList.removeAllElements();
                        // Kong choices are sent numbered from 1.
                        this.game.sendKong(this.view.choiceIndex + 1);
                        MahjongCanvas.pointedTile = null;
                        this.view.choiceIndex = 0;
                        this.view.fireState = 0;
                        this.view.markerShown = false;
                        this.view.flashing = true;
                     }
                  }
               }
            }
         }
      } else if(this.view.keyFlag == 1) {
         this.view.clearInput();
      }

      this.view.handleAction();
      if(this.view.keyDown) {
         this.view.clearInput();
      }

   }

   /**
    * Steps choiceIndex around the five action slots, wrapping, until it lands on a slot whose
    * menuFlags entry is true; at least one must be true, or the loop never ends.
    */
   private void moveTileIndex(int step) {
      do {
         this.view.choiceIndex += step;
         if(this.view.choiceIndex >= 5) {
            this.view.choiceIndex = 0;
         }

         if(this.view.choiceIndex < 0) {
            this.view.choiceIndex = 4;
         }
      } while(!this.view.menuFlags[this.view.choiceIndex]);

   }

   /**
    * Moves the highlighted hand tile. The marked flag serves as the highlight, so it is cleared
    * on the old tile before it is set on the new one. Requires selectedTile to be non-null.
    */
   private void moveTileCursor(int direction) {
      // Each exposed meld of seat 1 takes three of the nine places in the first row.
      int meldTiles = MatchRules.piles[0].size() * 3;
      Vector handTiles = this.game.rules.hand;
      int size = handTiles.size();
      int index = handTiles.indexOf(this.view.selectedTile);
      // tiles wrap onto a second row of nine
      if(meldTiles < 9) {
         // Down (8) from the first row moves 9 ahead if such a tile exists; up (2) from the second
         // row moves 9 back, or to the first tile. With one meld and 14 tiles, index 2 down goes
         // to 11, and index 7 up goes to 0.
         if(index + meldTiles < 9) {
            if(direction == 8 && index + 9 < size) {
               index += 9;
            }
         } else if(index + meldTiles >= 9 && direction == 2) {
            if(index - 9 >= 0) {
               index -= 9;
            } else if(meldTiles < 9 && index - 9 < 0) {
               index = 0;
            }
         }
      }

      // Left (4) and right (6) wrap around the hand.
      if(direction == 4) {
         index = index == 0?size - 1:index - 1;
      } else if(direction == 6) {
         index = index == size - 1?0:index + 1;
      }

      this.view.selectedTile.marked = false;
      this.view.selectedTile = (Tile)handTiles.elementAt(index);
      this.view.selectedTile.marked = true;
   }

   /**
    * Runs the action picked in menuState 1: 0 win, 1 kong, 2 pong, 3 chow, and 4 closes the
    * choices and calls checkState.
    */
   private void handleMenuAction(int choice) {
      switch(choice) {
         case 0:
            this.game.sendWin();
            return;
         case 1:
            // A single kong candidate is sent at once; with more than one, menuState 3 opens.
            if(this.view.pendingList.size() == 1) {
               this.view.pendingList.removeAllElements();
               this.game.sendKong(1);
               if(this.view.selectedTile != null) {
                  this.view.selectedTile.marked = false;
                  this.view.selectedTile = null;
               }

               MahjongCanvas.pointedTile = null;
               return;
            }

            this.view.menuState = 3;
            // A step of 0 only brings choiceIndex back into range.
            this.moveSelectionIndex(0);
            return;
         case 2:
            this.game.sendPong(MahjongCanvas.pointedTile);
            MahjongCanvas.pointedTile = null;
            return;
         case 3:
            // A single chow group is sent at once. Otherwise menuState 2 opens on the first group
            // present, slot 0 or else slot 1.
            if(this.view.groupCount == 1) {
               this.game.sendChow(MahjongCanvas.pointedTile, this.view.groups[this.view.lastGroup]);
               MahjongCanvas.pointedTile = null;
               return;
            }

            this.view.menuState = 2;
            if(this.view.groups[0] != null) {
               this.view.choiceIndex = 0;
            } else {
               this.view.choiceIndex = 1;
            }

            // Tiles 1 and 2 of a group are its highlight.
            this.view.groups[this.view.choiceIndex][1].marked = true;
            this.view.groups[this.view.choiceIndex][2].marked = true;
            return;
         case 4:
            this.view.menuState = 0;
            this.game.checkState();
            return;
         default:
            return;
      }

   }

   /**
    * Moves choiceIndex by step through pendingList, wrapping at both ends.
    */
   private void moveSelectionIndex(int step) {
      this.view.choiceIndex += step;
      if(this.view.choiceIndex >= this.view.pendingList.size()) {
         this.view.choiceIndex = 0;
      }

      if(this.view.choiceIndex < 0) {
         this.view.choiceIndex = this.view.pendingList.size() - 1;
      }

   }

   /**
    * Moves between up to three chow groups, skipping a null neighbour, and the highlight moves
    * with it; with groups 0 and 2 present, right from 0 goes to 2.
    */
   private void moveMeldCursor(int direction) {
      this.view.groups[this.view.choiceIndex][1].marked = false;
      this.view.groups[this.view.choiceIndex][2].marked = false;
      if(direction == -1) {
         if(this.view.choiceIndex == 0) {
            if(this.view.groups[2] != null) {
               this.view.choiceIndex = 2;
            } else {
               this.view.choiceIndex = 1;
            }
         } else if(this.view.choiceIndex == 1) {
            if(this.view.groups[0] != null) {
               this.view.choiceIndex = 0;
            } else {
               this.view.choiceIndex = 2;
            }
         } else if(this.view.choiceIndex == 2) {
            if(this.view.groups[1] != null) {
               this.view.choiceIndex = 1;
            } else {
               this.view.choiceIndex = 0;
            }
         }
      } else if(direction == 1) {
         if(this.view.choiceIndex == 0) {
            if(this.view.groups[1] != null) {
               this.view.choiceIndex = 1;
            } else {
               this.view.choiceIndex = 2;
            }
         } else if(this.view.choiceIndex == 1) {
            if(this.view.groups[2] != null) {
               this.view.choiceIndex = 2;
            } else {
               this.view.choiceIndex = 0;
            }
         } else if(this.view.choiceIndex == 2) {
            if(this.view.groups[0] != null) {
               this.view.choiceIndex = 0;
            } else {
               this.view.choiceIndex = 1;
            }
         }
      }

      this.view.groups[this.view.choiceIndex][1].marked = true;
      this.view.groups[this.view.choiceIndex][2].marked = true;
   }

   /**
    * Tears the round down: players reset, lists dropped, new MatchRules, and this hand's changes
    * zeroed, while highScores totals are kept. With state 44 and gameActive true, run redeals from
    * initArrays on a later tick.
    */
   private void resetRoundState() {
      for(int seat = 0; seat < 4; ++seat) {
         if(this.players[seat] != null) {
            this.players[seat].reset();
         }
      }

      this.wall.removeAllElements();
      this.wall = null;
      this.hands = null;
      this.flowers = null;
      this.actions = null;
      this.pendingHands = null;
      this.messageQueue = null;
      this.game.rules = new MatchRules();

      for(int seat = 0; seat < 4; ++seat) {
         this.game.scoreChanges[seat] = 0;
      }

      this.view.gameActive = true;
      this.view.state = 44;
   }

   /**
    * Tears down the current round and goes to the main menu, leaving story mode and restarting
    * music if sound is on.
    */
   public final void returnToMenu() {
      this.view.state = 9;
      MahjongCanvas.nextScreen = 13;
      this.pauseShown = false;
      this.storyMode = false;
      this.view.gameActive = true;
      this.view.fromResult = false;
      this.view.exitRequested = false;
      this.view.animStage = 0;

      for(int seat = 0; seat < 4; ++seat) {
         if(this.players[seat] != null) {
            this.players[seat].reset();
         }
      }

      this.wall.removeAllElements();
      this.wall = null;
      this.hands = null;
      this.flowers = null;
      this.actions = null;
      this.pendingHands = null;
      this.messageQueue = null;
      this.game.rules = new MatchRules();

      for(int seat = 0; seat < 4; ++seat) {
         this.game.scoreChanges[seat] = 0;
      }

      if(MJGame.soundOn == 1) {
         MJGame.sound.playMusic();
      }

   }
}
